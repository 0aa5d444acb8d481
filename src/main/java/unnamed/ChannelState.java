/*
 * A pool entry that opens its route through sendRequest and keeps that route's tracker in current
 * until shutdown. The other send methods pass straight on to the pool entry's tunnel and layer
 * steps, which AbstractPoolEntry allows only after open has run. shutdownEntry clears the tracker
 * in the superclass and current here together.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteTracker;
import org.apache.http.impl.conn.AbstractPoolEntry;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * A pool entry whose connection and route tracker its channel reads; each step hands over to the
 * pool entry's open/tunnel/layer steps.
 */
@Deprecated
public abstract class ChannelState extends AbstractPoolEntry {

    public final OperatedClientConnection connection;

    /**
     * The route tracked since the connection was opened; null before and after.
     */
    public volatile RouteTracker current;

    protected ChannelState(final ClientConnectionOperator connOperator, final HttpRoute route) {
        super(connOperator, route);
        // The superclass field is final, so this public field names the same connection for the
        // whole life of the entry.
        this.connection = super.connection;
    }

    public void sendRequest(final HttpRoute route, final HttpContext context, final HttpParams params) throws IOException {
        open(route, context, params);
        // open creates tracker, so reading it only after open returns captures the tracker for
        // this route. If open throws, current keeps whatever value it had before.
        this.current = this.tracker;
    }

    public void sendPing(final boolean secure, final HttpParams params) throws IOException {
        tunnelTarget(secure, params);
    }

    public void sendData(final HttpHost next, final boolean secure, final HttpParams params) throws IOException {
        tunnelProxy(next, secure, params);
    }

    public void sendHeaders(final HttpContext context, final HttpParams params) throws IOException {
        layerProtocol(context, params);
    }

    public void writeObject(final Object state) {
        setState(state);
    }

    public void shutdown() {
        shutdownEntry();
    }

    @Override
    public void shutdownEntry() {
        super.shutdownEntry();
        // Runs after the superclass shutdown so current does not go on pointing at the tracker of
        // a connection that has been shut down.
        this.current = null;
    }
}
