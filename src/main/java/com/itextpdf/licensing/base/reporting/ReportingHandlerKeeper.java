package com.itextpdf.licensing.base.reporting;

/**
 * Provides a keeper for the {@link IReportingHandler reporting handler}.
 */
final class ReportingHandlerKeeper {
    private static final ReportingHandler DEFAULT_HANDLER = ReportingHandler.getInstance();
    /**
     * Starts as the ReportingHandler singleton. The setter stores any value, including null,
     * without synchronization, and restore puts the singleton back.
     */
    private static IReportingHandler reportingHandler = DEFAULT_HANDLER;

    /**
     * Prevents instantiation of this class.
     */
    private ReportingHandlerKeeper() {}

    /**
     * Provides a way to get the {@link IReportingHandler reporting handler}.
     *
     * @return the {@link IReportingHandler reporting handler} that will be accessible.
     */
    public static IReportingHandler getReportingHandler() {
        return reportingHandler;
    }

    /**
     * Restores the default {@link IReportingHandler reporting handler}.
     */
    public static void restoreDefaultReportingHandler() {
        reportingHandler = DEFAULT_HANDLER;
    }

    /**
     * Provides a way to set a new {@link IReportingHandler reporting handler}.
     *
     * @param newReportingHandler the {@link IReportingHandler reporting handler}
     *                            that will be accessible on {@link #getReportingHandler() get} operations
     */
    public static void setReportingHandler(IReportingHandler newReportingHandler) {
        ReportingHandlerKeeper.reportingHandler = newReportingHandler;
    }
}
