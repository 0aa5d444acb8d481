package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.util.Args;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@Deprecated
public class HttpInetSocketAddress extends InetSocketAddress {

    public final HttpHost host;

    /**
     * @param host    the host to connect via a proxy
     * @param address a specific address.
     * @param port    the port number
     */
    public HttpInetSocketAddress(final HttpHost host, final InetAddress address, final int port) {
        // super must run first, so a null host is rejected only after the address is set up.
        super(address, port);
        Args.notNull(host, "HTTP host");
        this.host = host;
    }

    public HttpHost getHost() {
        return this.host;
    }

    @Override
    public String toString() {
        // Shows the host's own host string and the port, not the resolved address.
        return this.host.toHostString() + ":" + getPort();
    }

}
