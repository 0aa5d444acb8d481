/*
 * Entry for Apache HttpClient's connection pool that ties the pool's view of the entry to its
 * SocketConnection: the entry counts as closed once the connection reports it is no longer open.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.http.conn.routing.HttpRoute;

/**
 * A pooled connection for one route; closing it closes the connection.
 */
public class PoolEntry extends org.apache.http.pool.PoolEntry<HttpRoute, SocketConnection> {

    public final Log log;

    public PoolEntry(final Log log, final String id, final HttpRoute route, final SocketConnection conn,
                     final long timeToLive, final TimeUnit timeUnit) {
        super(id, route, conn, timeToLive, timeUnit);
        this.log = log;
    }

    @Override
    public void close() {
        try {
            getConnection().close();
        } catch (final IOException ex) {
            log.debug("I/O error closing connection", ex);
        }
    }

    @Override
    public boolean isClosed() {
        return !getConnection().isOpen();
    }
}
