// Stands in for iText 7 com.itextpdf.io.font.FontMetrics (iText is AGPL): ascent and descent of a PDFBox 3.0.5 font,
// in 1000-unit glyph space.
package com.itextpdf.io.font;

public class FontMetrics {
    private final int typoAscender;
    private final int typoDescender;

    public FontMetrics(int typoAscender, int typoDescender) {
        this.typoAscender = typoAscender;
        this.typoDescender = typoDescender;
    }

    public int getTypoAscender() {
        return typoAscender;
    }

    public int getTypoDescender() {
        return typoDescender;
    }
}
