package unnamed;

import org.apache.http.HttpHost;

import java.net.InetAddress;

/**
 * Describes a connection route: its target, proxy hops, local address, and whether it is
 * tunnelled, layered and secure.
 */
public interface RouteInfo {

    enum TunnelType {
        PLAIN, TUNNELLED
    }

    enum LayeringType {
        PLAIN, LAYERED
    }

    HttpHost getTargetHost();

    /**
     * Obtains the local address to connect from.
     *
     * @return the local address
     */
    InetAddress getLocalAddress();

    int getHopCount();

    HttpHost getHopTarget(int hop);

    HttpHost getProxyHost();

    boolean isTunnelled();

    boolean isLayered();

    boolean isSecure();

}
