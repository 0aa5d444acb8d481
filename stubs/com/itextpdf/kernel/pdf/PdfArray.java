// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfArray (iText is AGPL): a view of a PDFBox 3.0.5 COSArray.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PdfArray extends PdfObject implements Iterable<PdfObject> {
    PdfArray(COSArray array) {
        super(array);
    }

    public int size() {
        return ((COSArray) cos).size();
    }

    public PdfNumber getAsNumber(int index) {
        PdfObject o = wrap(((COSArray) cos).getObject(index));
        return o instanceof PdfNumber ? (PdfNumber) o : null;
    }

    @Override
    public Iterator<PdfObject> iterator() {
        List<PdfObject> items = new ArrayList<>();
        for (COSBase base : (COSArray) cos) {
            items.add(wrap(base));
        }
        return items.iterator();
    }
}
