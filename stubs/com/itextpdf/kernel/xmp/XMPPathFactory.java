// Stands in for iText 7 com.itextpdf.kernel.xmp.XMPPathFactory (iText is AGPL).
package com.itextpdf.kernel.xmp;

public final class XMPPathFactory {
    public static String composeArrayItemPath(String arrayName, int itemIndex) {
        return arrayName + "[" + itemIndex + "]";
    }
}
