/*
 * Parses header value text from a character buffer, starting at the cursor's position, into
 * HttpClient header elements, either all of them at once or a single one.
 */
package unnamed;

import org.apache.http.HeaderElement;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

/**
 * Parses header values into elements.
 */
public interface ElementParser {
    HeaderElement[] parseElements(CharArrayBuffer buffer, ParserCursor cursor);

    HeaderElement parseHeaderElement(CharArrayBuffer buffer, ParserCursor cursor);
}
