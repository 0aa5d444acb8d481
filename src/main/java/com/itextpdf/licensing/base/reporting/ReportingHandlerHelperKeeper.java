package com.itextpdf.licensing.base.reporting;

/**
 * Provides a keeper for the {@link IReportingHandlerHelper reporting handler helper}.
 */
final class ReportingHandlerHelperKeeper {
    private static final IReportingHandlerHelper DEFAULT_HELPER = new DefaultReportingHandlerHelper();
    /**
     * Not volatile or synchronized. A new helper affects only connectors created after the change.
     * Null is accepted and returned by the getter as is.
     */
    private static IReportingHandlerHelper helper = DEFAULT_HELPER;

    /**
     * Prevents instantiation of this class.
     */
    private ReportingHandlerHelperKeeper() {}

    /**
     * Provides a way to get the {@link IReportingHandlerHelper reporting handler helper}.
     *
     * @return the {@link IReportingHandlerHelper reporting handler helper}
     */
    public static IReportingHandlerHelper getReportingHandlerHelper() {
        return helper;
    }

    /**
     * Restores the default {@link IReportingHandlerHelper reporting handler helper}.
     */
    public static void restoreReportingHandlerHelper() {
        helper = DEFAULT_HELPER;
    }

    /**
     * Provides a way to set a new {@link IReportingHandlerHelper reporting handler helper}.
     *
     * @param newHelper the {@link IReportingHandlerHelper reporting handler helper}
     *                  that will be accessible on {@link #getReportingHandlerHelper() get} operations
     */
    public static void setReportingHandlerHelper(IReportingHandlerHelper newHelper) {
        helper = newHelper;
    }
}
