// Stands in for iText licensing-base's DefaultReportingHandlerHelper (not served): waits of a
// minute, growing to an hour.
package com.itextpdf.licensing.base.reporting;

final class DefaultReportingHandlerHelper implements IReportingHandlerHelper {
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;

    @Override
    public long getInitialWaitTimeForReporting() {
        return MINUTE_MILLIS;
    }

    @Override
    public long getMaxWaitTimeForReporting() {
        return HOUR_MILLIS;
    }

    @Override
    public long getInitialLeftLimitsObtainingWaitTime() {
        return MINUTE_MILLIS;
    }

    @Override
    public long getMaxLeftLimitsObtainingWaitTime() {
        return HOUR_MILLIS;
    }
}
