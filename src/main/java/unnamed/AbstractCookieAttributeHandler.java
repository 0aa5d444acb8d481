package unnamed;

import org.apache.http.cookie.CookieOrigin;

/**
 * Base for attribute handlers that accept every cookie: validation passes and every cookie matches.
 */
public abstract class AbstractCookieAttributeHandler implements CookieAttributeHandler {

    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) throws ConfigException {
    }

    @Override
    public boolean match(final Cookie cookie, final CookieOrigin origin) {
        return true;
    }
}
