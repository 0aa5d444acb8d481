// Stands in for iText 7 com.itextpdf.kernel.colors.DeviceRgb (iText is AGPL).
package com.itextpdf.kernel.colors;

public class DeviceRgb extends Color {
    public DeviceRgb(int r, int g, int b) {
        super(new float[]{r / 255f, g / 255f, b / 255f});
    }
}
