// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfString (iText is AGPL): a view of a PDFBox 3.0.5 COSString.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSString;

public class PdfString extends PdfObject {
    public PdfString(COSString string) {
        super(string);
    }

    public PdfString(String value) {
        super(new COSString(value));
    }

    public PdfString(byte[] value) {
        super(new COSString(value));
    }

    public PdfString setHexWriting(boolean hexWriting) {
        ((COSString) cos).setForceHexForm(hexWriting);
        return this;
    }

    public String toUnicodeString() {
        return ((COSString) cos).getString();
    }
}
