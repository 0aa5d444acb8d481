/*
 * Detects whether a view at the root of a layout file is being inflated through an include tag in
 * an outer layout. checkInclude keeps a stack of weak references to parsers seen at depth 1.
 * Before pushing the current parser, it pops any that are gone or finished. It reports true when
 * the remaining top parser is a different one positioned on an include start tag.
 */
package unnamed;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IncludeTagTracker {

    public final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    public static boolean isParserFinished(final XmlPullParser parser) {
        try {
            // A collected parser, which the weak reference returns as null, counts as finished,
            // and so does a read error; both get popped.
            return parser == null || parser.getEventType() == XmlPullParser.END_TAG || parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (XmlPullParserException e) {
            return true;
        }
    }

    public static XmlPullParser peekActiveParser(final Deque<WeakReference<XmlPullParser>> parserStack) {
        while (!parserStack.isEmpty()) {
            final WeakReference<XmlPullParser> parserWRef = parserStack.peek();
            final XmlPullParser parser = parserWRef.get();
            if (isParserFinished(parser)) {
                parserStack.pop();
            } else {
                return parser;
            }
        }
        return null;
    }

    public static boolean isNestedIncludeTag(final XmlPullParser current, final XmlPullParser peeked) {
        try {
            return peeked != null
                    && current != peeked
                    && peeked.getEventType() == XmlPullParser.START_TAG
                    && "include".equals(peeked.getName());
        } catch (XmlPullParserException e) {
            return false;
        }
    }

    public boolean checkInclude(AttributeSet attrs) {
        if (attrs instanceof XmlPullParser) {
            final XmlPullParser parser = (XmlPullParser) attrs;
            // Only roots of a layout file are tracked. Deeper elements, and attribute sets that
            // are not parsers, return false and leave the stack unchanged.
            if (parser.getDepth() == 1) { // it means that the view has been started from the layout file directly
                final XmlPullParser peeked = peekActiveParser(parserStack);
                parserStack.push(new WeakReference<>(parser));
                return isNestedIncludeTag(parser, peeked);
            }
        }
        return false;
    }

}
