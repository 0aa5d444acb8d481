/*
 * HTTP request interceptor that adds a Host header when the request lacks one. The host comes from
 * the context's target host or, when that is null, from the remote address and port of the
 * connection. A CONNECT on HTTP/1.0 or older is left alone. A request newer than HTTP/1.0 that
 * ends up with no host causes an HttpException.
 */
package unnamed;

import org.apache.http.HttpConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.util.Args;

import java.net.InetAddress;

public class HostHeaderProcessor implements Interceptor {

    public HostHeaderProcessor() {
        super();
    }

    @Override
    public void process(
            final HttpRequest request,
            final HttpContext context) throws HttpException {
        // A null request makes Args.notNull throw IllegalArgumentException before any other work.
        Args.notNull(request, "HTTP request");

        // adapt wraps the plain context so the target host and the connection can be read from it.
        final HttpCoreContext clientContext = HttpCoreContext.adapt(context);

        final ProtocolVersion protocolVersion = request.getRequestLine().getProtocolVersion();
        // Only a CONNECT on HTTP/1.0 or older skips the header; a CONNECT on HTTP/1.1 follows the
        // normal path.
        if (request.getRequestLine().getMethod().equalsIgnoreCase("CONNECT")
                && protocolVersion.lessEquals(HttpVersion.HTTP_1_0)) {
            return;
        }

        // An existing Host header is never replaced or duplicated.
        if (!request.containsHeader("Host")) {
            //Target host is not set. We have to set it ourselves.
            HttpHost targetHost = clientContext.getTargetHost();
            if (targetHost == null) {
                final HttpConnection endpoint = clientContext.getConnection();
                if (endpoint instanceof HttpInetConnection) {
                    //store resolved target host
                    final HttpInetConnection routedEndPoint = (HttpInetConnection) endpoint;
                    final InetAddress inetAddress = routedEndPoint.getRemoteAddress();
                    final int port = routedEndPoint.getRemotePort();
                    if (inetAddress != null) {
                        // getHostName may do a reverse lookup, and the connection's port is kept,
                        // so a remote peer on port 8080 gives a host string ending in :8080.
                        targetHost = new HttpHost(inetAddress.getHostName(), port);
                    }
                }

                //No target host: HTTP/1.0 and older go on without the header, newer versions fail
                if (targetHost == null) {
                    if (!protocolVersion.lessEquals(HttpVersion.HTTP_1_0)) {
                        throw new HttpException("Target host missing");
                    }
                    return;
                }
            }
            // toHostString adds the port when one is set, as in example.org:8443.
            request.addHeader("Host", targetHost.toHostString());

        }
    }

}
