/*
 * Two-step socket contract: createSocket makes a socket for a request context, and connectSocket
 * connects a socket to the remote address within a timeout, optionally from a local address.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public interface ConnectionSocketFactory {

    Socket createSocket(HttpContext context) throws IOException;

    Socket connectSocket(
                    int connectTimeout,
                    Socket socket,
                    HttpHost host,
                    InetSocketAddress remoteAddress,
                    InetSocketAddress localAddress,
                    HttpContext context) throws IOException;

}
