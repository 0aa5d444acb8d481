// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfDictionary (iText is AGPL): a view of a PDFBox 3.0.5 COSDictionary.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

public class PdfDictionary extends PdfObject {
    public PdfDictionary() {
        super(new COSDictionary());
    }

    public PdfDictionary(COSDictionary dictionary) {
        super(dictionary);
    }

    COSDictionary dict() {
        return (COSDictionary) cos;
    }

    public PdfObject put(PdfName key, PdfObject value) {
        PdfObject old = get(key);
        dict().setItem((COSName) key.cos, value.cos);
        return old;
    }

    public PdfObject get(PdfName key) {
        return wrap(dict().getDictionaryObject((COSName) key.cos));
    }

    public PdfArray getAsArray(PdfName key) {
        PdfObject o = get(key);
        return o instanceof PdfArray ? (PdfArray) o : null;
    }

    public PdfNumber getAsNumber(PdfName key) {
        PdfObject o = get(key);
        return o instanceof PdfNumber ? (PdfNumber) o : null;
    }

    public PdfDictionary getAsDictionary(PdfName key) {
        PdfObject o = get(key);
        return o instanceof PdfDictionary ? (PdfDictionary) o : null;
    }

    public PdfString getAsString(PdfName key) {
        PdfObject o = get(key);
        return o instanceof PdfString ? (PdfString) o : null;
    }

    public PdfDictionary setModified() {
        dict().setNeedToBeUpdated(true);
        return this;
    }
}
