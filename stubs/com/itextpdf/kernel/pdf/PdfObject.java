// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfObject (iText is AGPL): a view of a PDFBox 3.0.5 COS object.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;

public class PdfObject {
    protected COSBase cos;

    protected PdfObject(COSBase cos) {
        this.cos = cos;
    }

    public COSBase getCOSObject() {
        return cos;
    }

    public static PdfObject wrap(COSBase base) {
        if (base instanceof COSObject) {
            base = ((COSObject) base).getObject();
        }
        if (base == null) {
            return null;
        } else if (PdfLiteral.of(base) != null) {
            return PdfLiteral.of(base);
        } else if (base instanceof COSDictionary) {
            return new PdfDictionary((COSDictionary) base);
        } else if (base instanceof COSArray) {
            return new PdfArray((COSArray) base);
        } else if (base instanceof COSName) {
            return new PdfName((COSName) base);
        } else if (base instanceof COSString) {
            return new PdfString((COSString) base);
        } else if (base instanceof COSNumber) {
            return new PdfNumber((COSNumber) base);
        }
        return new PdfObject(base);
    }

    @Override
    public String toString() {
        return String.valueOf(cos);
    }
}
