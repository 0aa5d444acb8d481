package unnamed;

/**
 * Base of the cookie specs: holds the attribute handlers a spec parses with.
 */
public abstract class CookieSpecBase {
    public final CookieAttributeHandler[] handlers;

    protected CookieSpecBase(final CookieAttributeHandler... handlers) {
        this.handlers = handlers.clone();
    }
}
