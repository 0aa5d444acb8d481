/*
 * One handler per named attribute: parse sets it on a cookie being built, validate checks it
 * against the origin, match tests a cookie.
 */
package unnamed;

import org.apache.http.cookie.CookieOrigin;

/**
 * Parses, validates and matches one cookie attribute.
 */
public interface CookieAttributeHandler {
    void parse(ConfigWriter cookie, String value) throws ConfigException;

    void validate(Cookie cookie, CookieOrigin origin) throws ConfigException;

    boolean match(Cookie cookie, CookieOrigin origin);

    String getAttributeName();
}
