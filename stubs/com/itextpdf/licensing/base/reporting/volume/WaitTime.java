// Stands in for iText licensing-base's com.itextpdf.licensing.base.reporting.volume.WaitTime (not
// served): a wait that doubles on each increase up to its maximum and goes back to its start.
package com.itextpdf.licensing.base.reporting.volume;

public final class WaitTime {
    private final long initialTime;
    private final long maxTime;
    private volatile long time;

    public WaitTime(long initialTime, long maxTime) {
        this.initialTime = initialTime;
        this.maxTime = maxTime;
        this.time = initialTime;
    }

    public long getTime() {
        return time;
    }

    public void increaseWaitTime() {
        time = Math.min(time * 2, maxTime);
    }

    public void resetTime() {
        time = initialTime;
    }
}
