/*
 * Parses header values into HeaderElement arrays, where each element has a name, an optional value
 * and an optional list of parameters. parseString wraps a String in a buffer and a cursor and
 * hands them to parseElements. parseElements calls parseHeaderElement repeatedly, which reads one
 * pair with parseNameValue and then reads any parameters after it with parseParameters, unless the
 * pair ended at a comma. All methods share one ParserCursor and move it past each delimiter they
 * consume. Callers therefore check the character just before the cursor to learn whether a ';' or
 * a ',' ended the last pair.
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

public class HeaderValueParser implements ElementParser {
    @Deprecated
    public static final HeaderValueParser INSTANCE = new HeaderValueParser();
    public static final HeaderValueParser DEFAULT = new HeaderValueParser();
    /**
     * A name ends at '=', ';' or ','. The delimiter that ended it tells parseNameValue whether a
     * value follows.
     */
    public static final BitSet NAME_DELIMS = TokenParser.INIT_BITSET((int)'=',(int)';',(int)',');
    /**
     * A value may contain '='. It ends only at ';' between parameters or at ',' between elements.
     */
    public static final BitSet VALUE_DELIMS = TokenParser.INIT_BITSET((int)';',(int)',');
    public final TokenParser tokenParser = TokenParser.INSTANCE;

    public static HeaderElement[] parseString(String value,
                                              ElementParser parser) {
        Args.notNull(value, "Value");
        CharArrayBuffer buffer = new CharArrayBuffer(value.length());
        buffer.append(value);
        ParserCursor cursor = new ParserCursor(0, value.length());
        // A null parser falls back to DEFAULT.
        if(parser == null) {
            parser = DEFAULT;
        }
        return parser.parseElements(buffer, cursor);
    }

    @Override
    public HeaderElement parseHeaderElement(CharArrayBuffer buffer,
                                            ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        NameValuePair nvp = this.parseNameValue(buffer, cursor);
        NameValuePair[] params = null;
        if(!cursor.atEnd()) {
            // The cursor already sits past the delimiter that parseNameValue consumed. A comma
            // (code 44) ends this element, and anything else means parameters follow. For example,
            // "a=1; q=2, b" gives element a=1 with parameter q=2, then element b.
            char ch = buffer.charAt(cursor.getPos() - 1);
            if(ch != 44) {
                params = this.parseParameters(buffer, cursor);
            }
        }

        return this.createElement(nvp.getName(), nvp.getValue(), params);
    }

    @Override
    public HeaderElement[] parseElements(CharArrayBuffer buffer,
                                         ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        ArrayList elements = new ArrayList();

        while(!cursor.atEnd()) {
            HeaderElement element = this.parseHeaderElement(buffer, cursor);
            // Drops empty entries, such as those produced by ",,", whose name is empty and whose
            // value is null.
            if(!element.getName().isEmpty() || element.getValue() != null) {
                elements.add(element);
            }
        }

        return (HeaderElement[])elements.toArray(new HeaderElement[elements.size()]);
    }

    public HeaderElement createElement(String name, String value,
                                       NameValuePair[] params) {
        return new BasicHeaderElement(name, value, params);
    }

    public NameValuePair createNameValuePair(String name, String value) {
        return new NameValue(name, value);
    }

    public NameValuePair parseNameValue(CharArrayBuffer buffer,
                                        ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        String name = this.tokenParser.parseToken(buffer, cursor, NAME_DELIMS);
        if(cursor.atEnd()) {
            // Built directly rather than through createNameValuePair, so overriding that method
            // has no effect on a name that ends the input.
            return new NameValue(name, null);
        } else {
            int valueChar = buffer.charAt(cursor.getPos());
            // Consumes the delimiter whatever it is, so the caller can inspect it at getPos() - 1.
            cursor.updatePos(cursor.getPos() + 1);
            // 61 is '='. Without it, the pair is a bare name with a null value.
            if(valueChar != 61) {
                return this.createNameValuePair(name, null);
            } else {
                String value = this.tokenParser.parseValue(buffer, cursor, VALUE_DELIMS);
                // Steps past the ';' or ',' that ended the value, unless the input ended there.
                if(!cursor.atEnd()) {
                    cursor.updatePos(cursor.getPos() + 1);
                }

                return this.createNameValuePair(name, value);
            }
        }
    }

    public NameValuePair[] parseParameters(CharArrayBuffer buffer,
                                           ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        this.tokenParser.skipWhiteSpace(buffer, cursor);
        ArrayList params = new ArrayList();

        while(!cursor.atEnd()) {
            NameValuePair param = this.parseNameValue(buffer, cursor);
            params.add(param);
            // A comma just consumed closes the current element, while a ';' means another
            // parameter follows.
            int ch = buffer.charAt(cursor.getPos() - 1);
            if(ch == 44) {
                break;
            }
        }

        return (NameValuePair[])params.toArray(new NameValuePair[params.size()]);
    }
}
