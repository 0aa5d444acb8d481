// Stand-in for Radaee PDF's com.radaee.pdf.Document (commercial native renderer): page sizes and pages
// come from Apache PDFBox.
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;

public class Document {
    final PDDocument doc;

    public Document(PDDocument doc) {
        this.doc = doc;
    }

    /**
     * GetPageWidth
     */
    public float g(int page) {
        return doc.getPage(page).getCropBox().getWidth();
    }

    /**
     * GetPageHeight
     */
    public float f(int page) {
        return doc.getPage(page).getCropBox().getHeight();
    }

    /**
     * GetPage
     */
    public Page c(int page) {
        return new Page(this, page);
    }
}
