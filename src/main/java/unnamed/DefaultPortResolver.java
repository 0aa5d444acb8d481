/*
 * Resolves the port to connect to for an HTTP host: an explicit positive port wins, otherwise the
 * scheme's default port, and any other scheme fails.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.conn.UnsupportedSchemeException;
import org.apache.http.util.Args;

/**
 * The host's own port, else the default port of its scheme (http 80, https 443).
 */
public class DefaultPortResolver implements NodeVisitor {

    public static final DefaultPortResolver INSTANCE = new DefaultPortResolver();

    @Override
    public int visit(final HttpHost host) throws UnsupportedSchemeException {
        Args.notNull(host, "HTTP host");
        final int port = host.getPort();
        if (port > 0) {
            return port;
        }
        final String name = host.getSchemeName();
        if (name.equalsIgnoreCase("http")) {
            return 80;
        } else if (name.equalsIgnoreCase("https")) {
            return 443;
        }
        throw new UnsupportedSchemeException(name + " protocol is not supported");
    }
}
