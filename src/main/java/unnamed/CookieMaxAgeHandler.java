/*
 * Parses a cookie's max-age value into an absolute expiry date on the cookie, rejecting a missing,
 * non-integer or negative value with ConfigException.
 */
package unnamed;

import org.apache.http.util.Args;

import java.util.Date;

/**
 * 'max-age' cookie attribute handler.
 */
public class CookieMaxAgeHandler extends AbstractCookieAttributeHandler implements
        CookieAttributeHandler {

    @Override
    public void parse(final ConfigWriter cookie, final String value)
            throws ConfigException {
        Args.notNull(cookie, "Cookie");
        if (value == null) {
            throw new ConfigException(
                    "Missing value for 'max-age' attribute");
        }
        final int age;
        try {
            age = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            throw new ConfigException(
                    "Invalid 'max-age' attribute: "
                            + value);
        }
        if (age < 0) {
            throw new ConfigException(
                    "Negative 'max-age' attribute: "
                            + value);
        }
        // Multiplying by 1000L makes the product a long, so large ages can't overflow int; max-age
        // 3600 sets expiry 3,600,000 ms after now, and 0 sets it to now.
        cookie.setDate(new Date(System.currentTimeMillis() + age * 1000L));
    }

    @Override
    public String getAttributeName() {
        return "max-age";
    }

}
