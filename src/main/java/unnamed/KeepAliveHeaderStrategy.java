/*
 * Keep-alive strategy for HttpClient that reads "timeout" parameters from Keep-Alive response
 * headers. The value is in seconds and is returned as milliseconds, so "timeout=5, max=100" gives
 * 5000. The first timeout that parses as a number wins; entries that are not numeric are skipped.
 * Returns -1 when no usable timeout is found.
 */
package unnamed;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

public class KeepAliveHeaderStrategy implements ConnectionKeepAliveStrategy {

    public static final KeepAliveHeaderStrategy INSTANCE = new KeepAliveHeaderStrategy();

    @Override
    public long getKeepAliveDuration(final HttpResponse response, final HttpContext context) {
        // Throws IllegalArgumentException on a null response.
        Args.notNull(response, "HTTP response");

        final HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));

        while (it.hasNext()) {
            final HeaderElement he = it.nextElement();
            final String param = he.getName();
            final String value = he.getValue();
            if (value != null && param.equalsIgnoreCase("timeout")) {
                try {
                    return Long.parseLong(value) * 1000;
                } catch(final NumberFormatException ignore) {
                }
            }
        }
        return -1;
    }

}
