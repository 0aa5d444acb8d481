// Stands in for iText 7 com.itextpdf.kernel.pdf.StampingProperties (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.kernel.pdf;

public class StampingProperties {
    boolean appendMode;

    public StampingProperties useAppendMode() {
        appendMode = true;
        return this;
    }
}
