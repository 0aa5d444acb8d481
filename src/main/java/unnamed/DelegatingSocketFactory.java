/*
 * Wraps a LayeredSchemeSocketFactory so it can be used where a SchemeLayeredSocketFactory is
 * expected. It adds no state of its own, and each method forwards its arguments to the delegate
 * with the same meaning. Connecting, creating, checking security and layering a protocol over an
 * existing connection all happen in the delegate. The one change is the layering call, where the
 * delegate's auto-close flag replaces the HTTP parameters.
 */
package unnamed;

import org.apache.http.conn.scheme.LayeredSchemeSocketFactory;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Adapts a {@link LayeredSchemeSocketFactory} to the
 * {@link SchemeLayeredSocketFactory} interface.
 */
@Deprecated
public class DelegatingSocketFactory implements SchemeLayeredSocketFactory {

    /**
     * All calls forward to this factory, fixed at construction.
     */
    public final LayeredSchemeSocketFactory delegate;

    public DelegatingSocketFactory(final LayeredSchemeSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket connectSocket(Socket sock,
                                InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                HttpParams context)
            throws IOException, SocketException, UnknownHostException, SSLException, ConnectTimeoutException
    {
        return delegate.connectSocket(sock, remoteAddress, localAddress, context);
    }

    @Override
    public Socket createSocket(HttpParams context) throws IOException {
        return delegate.createSocket(context);
    }

    @Override
    public boolean isSecure(Socket sock) {
        return delegate.isSecure(sock);
    }

    @Override
    public Socket createLayeredSocket(final Socket socket, final String target, final int port,
                                      final HttpParams context) throws IOException {
        // The HttpParams argument is not passed on; the delegate always receives true for its
        // auto-close flag instead.
        return delegate.createLayeredSocket(socket, target, port, true);
    }
}
