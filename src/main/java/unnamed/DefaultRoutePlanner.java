/*
 * Builds the HttpRoute for a request's target host from the RequestConfig in the client context.
 * The local address and the proxy come from that config, and determineProxy is asked only when the
 * config names no proxy. A target without an explicit port is rebuilt with the port the resolver
 * gives. The route is marked secure when the scheme is https, and it goes through the proxy only
 * when one was found.
 */
package unnamed;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.ProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.UnsupportedSchemeException;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

import java.net.InetAddress;

public class DefaultRoutePlanner implements HttpRoutePlanner {
    public final NodeVisitor schemePortResolver;

    public DefaultRoutePlanner(final NodeVisitor schemePortResolver) {
        // A null resolver is replaced by DefaultPortResolver.INSTANCE, so the visit call in
        // determineRoute never runs on a null field.
        this.schemePortResolver = schemePortResolver != null ? schemePortResolver : DefaultPortResolver.INSTANCE;
    }

    @Override
    public HttpRoute determineRoute(final HttpHost target, final HttpRequest request, final HttpContext context) throws HttpException {
        // Args.notNull throws IllegalArgumentException for a null request, before the target check
        // below runs.
        Args.notNull(request, "Request");

        if (target == null) {
            throw new ProtocolException("Target host is not specified");
        }
        HttpClientContext clientContext = HttpClientContext.adapt(context);
        RequestConfig config = clientContext.getRequestConfig();

        InetAddress local = config.getLocalAddress();
        HttpHost proxy = config.getProxy();
        if (proxy == null) {
            // A proxy in the config takes precedence. This hook is consulted only as a fallback
            // and returns null unless a subclass overrides it, which gives a direct route.
            proxy = determineProxy(target, request, context);
        }

        final HttpHost resultTarget;
        if (target.getPort() <= 0) {
            try {
                resultTarget = new HttpHost(
                        target.getHostName(),
                        schemePortResolver.visit(target),
                        target.getSchemeName());
            } catch (final UnsupportedSchemeException e) {
                // Only the message of the UnsupportedSchemeException is carried into the
                // HttpException; the cause is not attached.
                throw new HttpException(e.getMessage());
            }
        } else {
            resultTarget = target;
        }

        // The comparison ignores case, so HTTPS also yields a secure route, and every other scheme
        // gives a plain one.
        final boolean secure = resultTarget.getSchemeName().equalsIgnoreCase("https");
        if (proxy == null) {
            return new HttpRoute(resultTarget, local, secure);
        } else {
            return new HttpRoute(resultTarget, local, proxy, secure);
        }
    }

    // No proxy by default; subclasses may supply one.
    public HttpHost determineProxy(
            final HttpHost target,
            final HttpRequest request,
            final HttpContext context) throws HttpException {
        return null;
    }
}
