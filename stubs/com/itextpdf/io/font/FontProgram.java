// Stands in for iText 7 com.itextpdf.io.font.FontProgram (iText is AGPL).
package com.itextpdf.io.font;

public class FontProgram {
    private final FontMetrics fontMetrics;

    public FontProgram(FontMetrics fontMetrics) {
        this.fontMetrics = fontMetrics;
    }

    public FontMetrics getFontMetrics() {
        return fontMetrics;
    }
}
