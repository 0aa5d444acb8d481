// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfDocumentInfo (iText is AGPL): the PDFBox 3.0.5 Info dictionary.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;

public class PdfDocumentInfo {
    private final PDDocumentInformation info;

    PdfDocumentInfo(PDDocumentInformation info) {
        this.info = info;
    }

    public String getKeywords() {
        return info.getKeywords();
    }

    public PdfDocumentInfo setMoreInfo(String key, String value) {
        info.setCustomMetadataValue(key, value);
        return this;
    }
}
