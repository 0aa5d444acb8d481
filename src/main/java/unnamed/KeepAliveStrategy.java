/*
 * Connection reuse strategy that refuses to keep a connection alive when the outgoing request
 * asked for it to be closed, and otherwise defers to the default decision, which looks at the
 * response. A shared INSTANCE is provided.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.TokenIterator;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.message.BasicTokenIterator;
import org.apache.http.protocol.HttpContext;

public class KeepAliveStrategy
        extends DefaultConnectionReuseStrategy
{
public static final KeepAliveStrategy INSTANCE = new KeepAliveStrategy();
@Override
public boolean keepAlive(HttpResponse response, HttpContext context) {
        // The request is looked up in the context under http.request; if it is absent, only the
        // response decides.
        HttpRequest request = (HttpRequest)context.getAttribute("http.request");
        if (request != null) {
                Header[] connections = request.getHeaders("Connection");
                if (connections.length != 0)
                    {
                        // A "Connection: Close" request header forbids reusing the connection
                        TokenIterator ti = new BasicTokenIterator(new BasicHeaderIterator(connections, null));
                        // Tokens are read across all Connection headers and their comma lists, so
                        // "keep-alive, close" still blocks reuse, matched ignoring case.
                        while (ti.hasNext()) {
                                String token = ti.nextToken();
                                if ("Close".equalsIgnoreCase(token)) {
                                        return false;
                                    }
                            }
                    }
            }
        return super.keepAlive(response, context);
    }
}
