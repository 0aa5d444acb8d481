package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SessionPool extends ConnectionPool<HttpRequest, SocketConnection, PoolEntry> {

    /**
     * Static, so ids are unique across every pool instance; getAndIncrement hands out 0, 1, 2 and
     * so on.
     */
    public static final AtomicLong idCounter = new AtomicLong();

    public final Logger4 log = LoggerFactory.getLogger(SessionPool.class);

    public final long timeToLiveValue;

    public final TimeUnit timeUnit;

    /**
     * timeToLive and timeUnit are passed unchanged to every entry this pool creates.
     */
    public SessionPool(
            final Converter<HttpRequest, SocketConnection> connFactory,
            final int defaultMaxPerRoute,
            final int maxTotal,
            final long timeToLive,
            final TimeUnit timeUnit) {

        super(connFactory, defaultMaxPerRoute, maxTotal);

        this.timeToLiveValue = timeToLive;
        this.timeUnit = timeUnit;
    }

    @Override
    public PoolEntry createEntry(final HttpRequest route, final SocketConnection conn) {
        final String id = Long.toString(idCounter.getAndIncrement());

        return new PoolEntry(log, id, route, conn, timeToLiveValue, timeUnit);
    }

    @Override
    public boolean isReusable(final PoolEntry solidEntry) {
        final SocketConnection soc = solidEntry.getConnection();

        return !soc.isStale();
    }

    @Override
    public void onAcquire(final ResultCallback<HttpRequest, SocketConnection> pr) {
        super.onAcquire(pr);
    }

    @Override
    public void onRelease(final ResultCallback<HttpRequest, SocketConnection> hr) {
        super.onRelease(hr);
    }
}
