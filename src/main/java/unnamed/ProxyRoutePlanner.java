package unnamed;

public class ProxyRoutePlanner extends DefaultRoutePlanner
{
public final HttpHost proxyHost;

public ProxyRoutePlanner(HttpHost proxy, NodeVisitor schemePortResolver) {
        super(schemePortResolver);
        // A null proxy is rejected here rather than at routing time.
        this.proxyHost = Args.notNull(proxy, "Proxy host");
    }
@Override
public HttpHost determineProxy(final HttpHost target, final AuthRequest request, final AuthOptions context)
{
// Every target and request goes through the same fixed proxy.
return this.proxyHost;
}
}
