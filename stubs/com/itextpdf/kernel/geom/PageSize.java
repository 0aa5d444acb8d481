// Stands in for iText 7 com.itextpdf.kernel.geom.PageSize (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.kernel.geom;

public class PageSize extends Rectangle {
    public static final PageSize A4 = new PageSize(595, 842);

    public PageSize(float width, float height) {
        super(0, 0, width, height);
    }
}
