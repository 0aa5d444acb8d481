// Stands in for iText's com.itextpdf.commons.utils.SystemUtil (iText is AGPL): the clock the
// licensing files measure wait times with and stamp reports by.
package com.itextpdf.commons.utils;

public final class SystemUtil {

    private SystemUtil() {
    }

    public static long getRelativeTimeMillis() {
        return System.currentTimeMillis();
    }
}
