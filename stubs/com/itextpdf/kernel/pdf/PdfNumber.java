// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfNumber (iText is AGPL): a view of a PDFBox 3.0.5 COSNumber.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSNumber;

public class PdfNumber extends PdfObject {
    PdfNumber(COSNumber number) {
        super(number);
    }

    public double getValue() {
        return ((COSNumber) cos).floatValue();
    }
}
