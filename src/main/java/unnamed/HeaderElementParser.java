package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class HeaderElementParser {

    public static final HeaderElementParser INSTANCE = new HeaderElementParser();

    public static final BitSet delims = CharSets.createBitSet('=', ';');
    public static final BitSet INSTANCE_REQUEST = CharSets.createBitSet(';');
    public final CharSets tokenParser = CharSets.INSTANCE;

    /**
     * The first name/value becomes the element, and each following ';'-separated pair becomes a
     * parameter. For "a=1;b", the element is a with 1 and one parameter b with a null value.
     */
    public HeaderElement parseElements(final CharArrayBuffer buffer, final ParserCursor cursor) {
        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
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

    /**
     * Consumes the delimiter after the name. A name ended by ';' or by the end of input gets a
     * null value.
     */
    public final NameValuePair parseNameValuePair(
            final CharArrayBuffer buffer, final ParserCursor cursor) {
        final String name = tokenParser.parseToken(buffer, cursor, delims);
        if (cursor.atEnd()) {
            return new NameValue(name, null);
        }
        final char valueChar = buffer.charAt(cursor.getPos());
        cursor.updatePos(cursor.getPos() + 1);
        if (valueChar != '=') {
            return new NameValue(name, null);
        }
        // Only ';' ends the value, so "k=x=y" yields the value "x=y".
        final String value = tokenParser.parseToken(buffer, cursor, INSTANCE_REQUEST);
        if (!cursor.atEnd()) {
            cursor.updatePos(cursor.getPos() + 1);
        }
        return new NameValue(name, value);
    }
}
