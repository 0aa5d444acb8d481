/*
 * Cookie attribute handler for the "commenturl" attribute. parse copies the value onto cookies
 * that are SettableItem instances and drops it for other types. validate accepts everything, and
 * match reports every cookie as matching.
 */
package unnamed;

import org.apache.http.cookie.CookieOrigin;

public class CommentUrlAttributeHandler implements CookieAttributeHandler {

    public CommentUrlAttributeHandler() {
        super();
    }

    @Override
    public void parse(final ConfigWriter cookie, final String commentUrl) {
        if (cookie instanceof SettableItem) {
            ((SettableItem) cookie).setUrlValue(commentUrl);
        }
    }

    @Override
    public void validate(final Cookie cookie, final CookieOrigin context) {
    }

    @Override
    public boolean match(final Cookie cookie, final CookieOrigin context) {
        return true;
    }

    @Override
    public String getAttributeName() {
        return "commenturl";
    }

}
