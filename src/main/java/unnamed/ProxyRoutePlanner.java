/*
 * Route planner that sends every request through one fixed proxy, whatever the target or request;
 * port resolution goes to the parent planner.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

public class ProxyRoutePlanner extends DefaultRoutePlanner
{
public final HttpHost proxyHost;

public ProxyRoutePlanner(HttpHost proxy, NodeVisitor schemePortResolver) {
        super(schemePortResolver);
        // A null proxy fails here at construction.
        this.proxyHost = Args.notNull(proxy, "Proxy host");
    }
@Override
public HttpHost determineProxy(final HttpHost target, final HttpRequest request, final HttpContext context)
{
return this.proxyHost;
}
}
