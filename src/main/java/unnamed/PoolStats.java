/*
 * Immutable snapshot of four pool counts: leased, pending, available and max. Only pending has no
 * getter and is reachable just through the field or toString.
 */
package unnamed;

import java.io.Serializable;

public class PoolStats implements Serializable
{
    public final int leased;
    public final int pending;
    public final int available;
    public final int max;

    public PoolStats(
            int leased,
            int pending,
            int available,
            int max) {
        super();
        this.leased = leased;
        this.pending = pending;
        this.available = available;
        this.max = max;
    }

    /**
     * Returns the number of available connections.
     */
    public int getAvailable() {
        return this.available;
    }

    /**
     * Returns the number of leased connections.
     */
    public int getLeased() {
        return this.leased;
    }

    /**
     * Returns the maximum number of allowed connections.
     */
    public int getMax() {
        return this.max;
    }

    @Override
    public String toString() {
        // Formats all four counts in field order. For example, leased 2, pending 0, available 3
        // and max 10 give "[leased: 2; pending: 0; available: 3; max: 10]".
        return "[leased: " + this.leased
                + "; pending: " + this.pending
                + "; available: " + this.available
                + "; max: " + this.max
                + "]";
    }

}
