package unnamed;

/**
 * Stateless shared instance. A Close token in the request's Connection header vetoes reuse;
 * otherwise the superclass decides.
 */
public class KeepAliveStrategy
        extends ConnectionReuseStrategy
{
public static final KeepAliveStrategy INSTANCE = new KeepAliveStrategy();
@Override
public boolean keepAlive(HttpResponse2 response, AuthOptions context) {
        // Without a request in the context, only the superclass check applies.
        AuthRequest request = (AuthRequest)context.getAttribute("http.request");
        if (request != null) {
                AuthResult[] connections = request.getHeaders("Connection");
                if (connections.length != 0)
                    {
                        // A "Connection: Close" request header forbids reusing the connection
                        HeaderIterator ti = new HeaderIteratorImpl(new HeaderArray(connections, null));
                        while (ti.hasNext()) {
                                String token = ti.nextHeader();
                                // The match ignores case, so "close" and "CLOSE" also prevent
                                // reuse.
                                if ("Close".equalsIgnoreCase(token)) {
                                        return false;
                                    }
                            }
                    }
            }
        return super.keepAlive(response, context);
    }
}
