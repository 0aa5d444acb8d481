/*
 * An Apache HTTP Header that also reports a type as a character buffer and an integer code.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.util.CharArrayBuffer;

public interface TypedItem extends Header {
    CharArrayBuffer getType();

    int getCode();
}
