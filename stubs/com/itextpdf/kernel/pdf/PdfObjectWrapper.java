// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfObjectWrapper (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.kernel.pdf;

public class PdfObjectWrapper<T extends PdfObject> {
    protected final T object;

    protected PdfObjectWrapper(T object) {
        this.object = object;
    }

    public T getPdfObject() {
        return object;
    }

    public void setModified() {
        if (object instanceof PdfDictionary) {
            ((PdfDictionary) object).setModified();
        }
    }
}
