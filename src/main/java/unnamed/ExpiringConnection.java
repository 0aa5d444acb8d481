/*
 * Wraps a pooled connection entry with two time limits in epoch milliseconds. One is a fixed
 * expiry set once at construction, and the other is a movable deadline that updateExpiry
 * recomputes from the current time but never lets pass that fixed expiry. isExpired compares a
 * caller-supplied clock value against the deadline only.
 */
package unnamed;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.util.Args;

import java.util.concurrent.TimeUnit;

@Deprecated
public class ExpiringConnection extends ChannelState {

    public final long created;
    public long lastUpdated;
    public final long expiry;
    public long deadline;
    
    public ExpiringConnection(
            final ClientConnectionOperator pool,
            final HttpRoute route,
            final long millis,
            final TimeUnit tunit) {
        super(pool, route);
        Args.notNull(route, "HTTP route");
        this.created = System.currentTimeMillis();
        // A non-positive duration means the connection never expires. For example, 30 SECONDS from
        // created = 1000 gives expiry 31000.
        this.expiry = millis > 0 ? (this.created + tunit.toMillis(millis)) : Long.MAX_VALUE;
        this.deadline = this.expiry;
    }

    public boolean isExpired(long now) {
        return now >= this.deadline;
    }

    public void updateExpiry(long millis, TimeUnit tunit) {
        this.lastUpdated = System.currentTimeMillis();
        long newExpiry;
        if (millis > 0) {
            newExpiry = this.lastUpdated + tunit.toMillis(millis);
        } else {
            newExpiry = Long.MAX_VALUE;
        }
        // The deadline can be pulled earlier but never pushed past the construction-time expiry.
        // With expiry 31000 and a new value of 60000, the deadline stays 31000.
        this.deadline = Math.min(this.expiry, newExpiry);
    }
    
    
	public final OperatedClientConnection getConnection() {
		return connection;
	}

	public final HttpRoute getRoute() {
		return route;
	}
	
    @Override
    public void shutdownEntry() {
        super.shutdownEntry();
    }
    
}
