/*
 * Adds default headers to every outgoing request except CONNECT. A collection stored under the
 * request parameter "http.default-headers" takes precedence over the one given at construction. If
 * neither is present, nothing is added.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

import java.util.Collection;

public class DefaultHeadersInterceptor implements Interceptor {

    public final Collection<? extends Header> defaultHeaders;

    public DefaultHeadersInterceptor() {
        this(null);
    }

    /**
     * A null collection is allowed and means no defaults unless the request parameter supplies
     * them.
     */
    public DefaultHeadersInterceptor(final Collection<? extends Header> defaultHeaders) {
        this.defaultHeaders = defaultHeaders;
    }

    @Override
    public void process(
            final HttpRequest request,
            final HttpContext context) {
        Args.notNull(request, "HTTP request");
        final String method = request.getRequestLine().getMethod();
        // The method name is compared ignoring case, so "connect" is skipped as well.
        if (method.equalsIgnoreCase("CONNECT")) {
            return;
        }
        @SuppressWarnings("unchecked")
        Collection<Header> defHeaders = (Collection<Header>) request.getParams().getParameter(
                "http.default-headers");
        if (defHeaders == null) {
            defHeaders = (Collection<Header>) defaultHeaders;
        }
        if (defHeaders != null) {
            for (final Header defHeader : defHeaders) {
                // addHeader appends, so a header the request already has under the same name is
                // kept and the default is added beside it.
                request.addHeader(defHeader);
            }
        }
    }

}
