// Stands in for iText 7 com.itextpdf.kernel.colors.ColorConstants (iText is AGPL).
package com.itextpdf.kernel.colors;

public final class ColorConstants {
    public static final Color DARK_GRAY = new DeviceRgb(64, 64, 64);
}
