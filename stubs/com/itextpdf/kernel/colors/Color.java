// Stands in for iText 7 com.itextpdf.kernel.colors.Color (iText is AGPL): an RGB colour for PDFBox 3.0.5.
package com.itextpdf.kernel.colors;

import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

public class Color {
    protected final float[] rgb;

    protected Color(float[] rgb) {
        this.rgb = rgb;
    }

    public PDColor toPDColor() {
        return new PDColor(rgb, PDDeviceRGB.INSTANCE);
    }
}
