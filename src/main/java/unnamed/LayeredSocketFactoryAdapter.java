package unnamed;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;

/**
 * Adapts a layered socket factory to the {@link LayeredSocketFactory} interface.
 */
@Deprecated
public class LayeredSocketFactoryAdapter extends SchemeSocketFactoryAdapter implements LayeredSocketFactory {

    /**
     * Factory being decorated.
     */
    public final org.apache.http.conn.scheme.LayeredSocketFactory t;

    /**
     * Creates a new Adapter wrapping the factory passed in.
     *
     * @param t The Socket Factory to adapt.
     */
    public LayeredSocketFactoryAdapter(final org.apache.http.conn.scheme.LayeredSocketFactory t) {
        super(t);
        // This is the same object handed to super, kept here with its layered type for
        // createLayeredSocket.
        this.t = t;
    }

    /**
     * Creates a layered socket over the given socket.
     *
     * @param socket  a {@link Socket} object
     * @param target  the target host
     * @param port    the target port
     * @param context a {@link Callback} object
     * @return a {@link Socket} object
     * @throws IOException
     */
    @Override
    public Socket createLayeredSocket(
            final Socket socket,
            final String target,
            final int port,
            final HttpParams context) throws IOException {
        // The callback context is not passed on. Every layered socket is created with the final
        // flag set to true.
        return this.t.createSocket(socket, target, port, true);
    }
}
