/*
 * Extends the socket factory with a call that builds a new socket on top of an existing one for a
 * target host and port.
 */
package unnamed;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LayeredSocketFactory extends SocketFactory {

    Socket createLayeredSocket(
            Socket socket,
            String target, int port,
            HttpParams context)
            throws IOException;

}
