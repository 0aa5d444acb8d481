/*
 * Wraps an Apache HttpClient scheme SocketFactory and forwards createSocket, connectSocket and
 * isSecure unchanged, so results, exceptions and socket ownership are those of the wrapped
 * factory.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpParams;

/**
 * A socket factory that hands every call to the factory it wraps.
 */
@Deprecated
public class SchemeSocketFactoryAdapter implements SocketFactory {

    /**
     * Never checked for null; a null factory fails only when one of the three methods is first
     * called.
     */
    public final SocketFactory factory;

    public SchemeSocketFactoryAdapter(final SocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress,
                                final int localPort, final HttpParams params) throws IOException {
        return factory.connectSocket(sock, host, port, localAddress, localPort, params);
    }

    @Override
    public boolean isSecure(final Socket sock) {
        return factory.isSecure(sock);
    }
}
