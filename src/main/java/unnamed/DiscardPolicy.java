/*
 * Cookie attribute handler for discard: validate does nothing and match always returns true. parse
 * ignores the value and only enables cookies that are SettableItem.
 */
package unnamed;

import org.apache.http.cookie.CookieOrigin;

public class DiscardPolicy implements CookieAttributeHandler {

    @Override
    public void validate(final Cookie cookie, final CookieOrigin context) {
    }

    @Override
    public boolean match(final Cookie cookie, final CookieOrigin context) {
        return true;
    }

    @Override
    public void parse(final ConfigWriter cookie, final String value) {
        if (cookie instanceof SettableItem) {
            ((SettableItem) cookie).setEnabled2(true);
        }
    }

    @Override
    public String getAttributeName() {
        return "discard";
    }
}
