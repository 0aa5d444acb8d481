// Stands in for iText licensing-base's IReportingHandlerHelper (not served): the wait times, in
// milliseconds, of the reporting handler's connectors.
package com.itextpdf.licensing.base.reporting;

public interface IReportingHandlerHelper {
    long getInitialWaitTimeForReporting();

    long getMaxWaitTimeForReporting();

    long getInitialLeftLimitsObtainingWaitTime();

    long getMaxLeftLimitsObtainingWaitTime();
}
