// Stands in for iText 7 com.itextpdf.kernel.pdf.xobject.PdfFormXObject (iText is AGPL): a PDFBox 3.0.5 form XObject (an appearance stream).
package com.itextpdf.kernel.pdf.xobject;

import com.itextpdf.kernel.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfFormXObject {
    private final PDAppearanceStream form;
    private PDPageContentStream stream;

    public PdfFormXObject(PDAppearanceStream form) {
        this.form = form;
    }

    public PDAppearanceStream getPDForm() {
        return form;
    }

    public float getWidth() {
        return form.getBBox().getWidth();
    }

    public float getHeight() {
        return form.getBBox().getHeight();
    }

    /**
     * One content stream per XObject, shared by every canvas drawing into it.
     */
    public PDPageContentStream openStream(PdfDocument document) {
        if (stream == null) {
            try {
                stream = new PDPageContentStream(document.getPDDocument(), form);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            document.registerStream(stream);
        }
        return stream;
    }
}
