/*
 * Describes an HTTP body by its encoding, length, media type and byte stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface HttpContent {

    String getContentEncoding();

    @Deprecated
    int getContentLength();

    String getContentType();

    InputStream getInputStream() throws IOException;

}
