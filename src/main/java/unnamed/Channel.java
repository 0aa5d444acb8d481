/*
 * Holds the manager a connection came from and the operated connection it wraps, and leaves the
 * send, close, shutdown, route and state operations to subclasses. After reset,
 * getWrappedConnection returns null and isReleased returns true.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * A managed connection handed out by a connection manager; reset lets go of the wrapped connection.
 */
@Deprecated
public abstract class Channel {

    public final ClientConnectionManager connManager;
    /**
     * Null once reset has run, so every caller of getWrappedConnection must be ready for null;
     * volatile lets threads that never call reset see that.
     */
    public volatile OperatedClientConnection wrappedConnection;
    /**
     * Only reset sets it, and nothing sets it back to false.
     */
    public volatile boolean released;

    protected Channel(final ClientConnectionManager mgr, final OperatedClientConnection conn) {
        this.connManager = mgr;
        this.wrappedConnection = conn;
    }

    /**
     * The connection is cleared before released is set. A reader going by the volatile fields
     * alone may see a null connection while released is still false, but never released true with
     * the connection still set.
     */
    public synchronized void reset() {
        this.wrappedConnection = null;
        this.released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public OperatedClientConnection getWrappedConnection() {
        return wrappedConnection;
    }

    public abstract void sendRequest(HttpRoute route, HttpContext context, HttpParams params) throws IOException;

    public abstract void sendPing(boolean secure, HttpParams params) throws IOException;

    public abstract void sendData(HttpHost next, boolean secure, HttpParams params) throws IOException;

    public abstract void sendHeaders(HttpContext context, HttpParams params) throws IOException;

    public abstract void close() throws IOException;

    public abstract void shutdown() throws IOException;

    public abstract HttpRoute getMessage();

    public abstract void writeObject(Object state);
}
