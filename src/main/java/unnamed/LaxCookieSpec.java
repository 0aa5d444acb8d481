/*
 * Cookie spec built from the given attribute handlers, named rfc6265-lax.
 */
package unnamed;

public class LaxCookieSpec extends CookieSpecBase
{
public LaxCookieSpec(CookieAttributeHandler... handlers) {
        super(handlers);
    }

@Override
public String toString() {
        return "rfc6265-lax";
    }
}
