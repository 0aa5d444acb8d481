/*
 * Holds the ILocalFileServerHelper shared by local file server code, such as the time
 * LocalFileLicenseServer stamps on health check records. setHelper swaps it for everyone, and
 * restoreDefaultHelper goes back to the DefaultLocalFileServerHelper created at class load.
 */
package com.itextpdf.licensing.base.reporting;

final class LocalFileServerHelperKeeper {

    private static final ILocalFileServerHelper DEFAULT_HELPER = new DefaultLocalFileServerHelper();

    private static ILocalFileServerHelper helper = DEFAULT_HELPER;

    private LocalFileServerHelperKeeper() {
    }

    public static ILocalFileServerHelper getHelper() {
        return helper;
    }

    public static void restoreDefaultHelper() {
        helper = DEFAULT_HELPER;
    }

    public static void setHelper(ILocalFileServerHelper helper) {
        LocalFileServerHelperKeeper.helper = helper;
    }
}
