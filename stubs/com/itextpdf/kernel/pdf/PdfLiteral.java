// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfLiteral (iText is AGPL): raw PDF text, written as a PDFBox 3.0.5
// string. PDFBox gives no object offsets, so the position is found in the saved bytes by the signer.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSString;

import java.nio.charset.StandardCharsets;

public class PdfLiteral extends PdfObject {
    private final String text;
    private long position = -1;

    public PdfLiteral(String text) {
        super(new COSString(text.substring(1, text.length() - 1).getBytes(StandardCharsets.ISO_8859_1)));
        this.text = text;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getBytesCount() {
        return text.length();
    }
}
