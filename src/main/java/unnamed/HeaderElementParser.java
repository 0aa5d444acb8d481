/*
 * Parses a header value of the form name=value; p1=v1; p2=v2 into a header element. The first
 * name/value pair becomes the element and every later pair becomes a parameter. Parsing continues
 * until the cursor reaches the end of the buffer.
 */
package unnamed;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderElement;
import org.apache.http.message.ParserCursor;
import org.apache.http.message.TokenParser;
import org.apache.http.util.Args;
import org.apache.http.util.CharArrayBuffer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class HeaderElementParser {

    public static final HeaderElementParser INSTANCE = new HeaderElementParser();

    /**
     * Names stop at '=' or ';', and values stop only at ';', so a value may contain '='.
     */
    public static final BitSet delims = TokenParser.INIT_BITSET('=', ';');
    public static final BitSet INSTANCE_REQUEST = TokenParser.INIT_BITSET(';');
    public final TokenParser tokenParser = TokenParser.INSTANCE;

    public HeaderElement parseElements(final CharArrayBuffer buffer, final ParserCursor cursor) {
        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        // For "a=1; b=2" the first pair is a=1, and the loop then collects b=2 as its single
        // parameter.
        final NameValuePair nvp = parseNameValuePair(buffer, cursor);
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        while (!cursor.atEnd()) {
            final NameValuePair param = parseNameValuePair(buffer, cursor);
            params.add(param);
        }
        return new BasicHeaderElement(
                nvp.getName(),
                nvp.getValue(),
                params.toArray(new NameValuePair[params.size()]));
    }

    public final NameValuePair parseNameValuePair(
            final CharArrayBuffer buffer, final ParserCursor cursor) {
        final String name = tokenParser.parseToken(buffer, cursor, delims);
        if (cursor.atEnd()) {
            return new NameValue(name, null);
        }
        // Reads and skips the delimiter that ended the name; if it is ';' rather than '=', the
        // name has no value, as for a bare "secure".
        final char valueChar = buffer.charAt(cursor.getPos());
        cursor.updatePos(cursor.getPos() + 1);
        if (valueChar != '=') {
            return new NameValue(name, null);
        }
        final String value = tokenParser.parseToken(buffer, cursor, INSTANCE_REQUEST);
        // Consumes the ';' that ended the value so that the next pair starts after it.
        if (!cursor.atEnd()) {
            cursor.updatePos(cursor.getPos() + 1);
        }
        return new NameValue(name, value);
    }
}
