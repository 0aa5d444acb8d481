/*
 * An HTTP client connection that can be bound to a given socket and exposes that socket and its
 * SSL session.
 */
package unnamed;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpInetConnection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSession;

public abstract interface SocketConnection
        extends HttpClientConnection, HttpInetConnection
{
    public abstract void initSocket(Socket socket)
            throws IOException;

    public abstract Socket getSocket();

    public abstract SSLSession getSslSession();
}
