package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Adapts a {@link LayeringSocketFactory} to the
 * {@link ParamsLayeredSocketFactory} interface.
 */
@Deprecated
public class DelegatingSocketFactory implements ParamsLayeredSocketFactory {

    /**
     * Every call is forwarded to this factory.
     */
    public final LayeringSocketFactory delegate;

    public DelegatingSocketFactory(final LayeringSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket connectSocket(Socket sock,
                                InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                Callback context)
            throws SocketException, UnknownHostException, SSLException, ConnectTimeoutException
    {
        // Arguments, including the context, are passed through unchanged.
        return delegate.connectSocket(sock, remoteAddress, localAddress, context);
    }

    @Override
    public Socket createSocket(Callback context) {
        return delegate.createSocket(context);
    }

    @Override
    public boolean isSecure(Socket sock) {
        return delegate.isSecure(sock);
    }

    @Override
    public Socket createLayeredSocket(final Socket socket, final String target, final int port,
                                      final Callback context) throws IOException {
        // The context is not passed on, and the delegate always receives true as its last
        // argument, whatever the caller wanted.
        return delegate.createLayeredSocket(socket, target, port, true);
    }
}
