/*
 * Pools SocketConnections per HttpRoute on top of HttpCore's AbstractConnPool, limited by a
 * per-route default and an overall maximum. The converter supplies new connections. createEntry
 * wraps each one in a PoolEntry that carries a time-to-live, and validate decides whether a pooled
 * connection may be reused.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.pool.AbstractConnPool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SessionPool extends AbstractConnPool<HttpRoute, SocketConnection, PoolEntry> {

    /**
     * Shared by every SessionPool instance, so entry ids are unique across pools within the
     * process and count up from 0.
     */
    public static final AtomicLong idCounter = new AtomicLong();

    public final Log log = LogFactory.getLog(SessionPool.class);

    public final long timeToLiveValue;

    public final TimeUnit timeUnit;

    public SessionPool(
            final Converter<HttpRoute, SocketConnection> connFactory,
            final int defaultMaxPerRoute,
            final int maxTotal,
            final long timeToLive,
            final TimeUnit timeUnit) {

        // The method reference adapts the Converter to the pool's connection factory, so convert
        // is called each time the pool needs a new connection for a route.
        super(connFactory::convert, defaultMaxPerRoute, maxTotal);

        this.timeToLiveValue = timeToLive;
        this.timeUnit = timeUnit;
    }

    @Override
    public PoolEntry createEntry(final HttpRoute route, final SocketConnection conn) {
        final String id = Long.toString(idCounter.getAndIncrement());

        return new PoolEntry(log, id, route, conn, timeToLiveValue, timeUnit);
    }

    @Override
    public boolean validate(final PoolEntry solidEntry) {
        final SocketConnection soc = solidEntry.getConnection();

        // A stale connection fails validation, and the pool then closes that entry instead of
        // reusing it.
        return !soc.isStale();
    }

    @Override
    public void onLease(final PoolEntry pr) {
        super.onLease(pr);
    }

    @Override
    public void onRelease(final PoolEntry hr) {
        super.onRelease(hr);
    }
}
