// Stands in for iText licensing-base's com.itextpdf.licensing.base.util.ArraysUtil (not served):
// element-wise array equality, null-safe.
package com.itextpdf.licensing.base.util;

import java.util.Arrays;

public final class ArraysUtil {

    private ArraysUtil() {
    }

    public static <T> boolean equals(T[] a, T[] b) {
        return Arrays.equals(a, b);
    }
}
