/*
 * An HttpContext converter that ignores its input and returns null, shared through INSTANCE.
 */
package unnamed;

import org.apache.http.protocol.HttpContext;

public class NullConverter implements Converter<HttpContext, Object> {
    public static final NullConverter INSTANCE = new NullConverter();

    @Override
    public Object convert(HttpContext options) {
        return null;
    }
}
