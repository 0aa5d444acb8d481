// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.PdfCanvas (iText is AGPL): a PDFBox 3.0.5 content stream
// appended to a page, or written into a form XObject; the document closes it before saving.
package com.itextpdf.kernel.pdf.canvas;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.extgstate.PdfExtGState;
import com.itextpdf.kernel.pdf.xobject.PdfFormXObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfCanvas {
    private final PdfDocument document;
    private final PDPageContentStream stream;

    public PdfCanvas(PdfPage page) {
        this.document = page.getDocument();
        try {
            this.stream = new PDPageContentStream(document.getPDDocument(), page.getPDPage(),
                    PDPageContentStream.AppendMode.APPEND, true, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        document.registerStream(stream);
    }

    public PdfCanvas(PdfFormXObject xObject, PdfDocument document) {
        this.document = document;
        this.stream = xObject.openStream(document);
    }

    public PDPageContentStream getContentStream() {
        return stream;
    }

    public PDDocument getPDDocument() {
        return document.getPDDocument();
    }

    public PdfCanvas saveState() {
        try {
            stream.saveGraphicsState();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public PdfCanvas restoreState() {
        try {
            stream.restoreGraphicsState();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public PdfCanvas setExtGState(PdfExtGState state) {
        try {
            stream.setGraphicsStateParameters(state.getPDState());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public PdfCanvas addImageFittedIntoRectangle(ImageData image, Rectangle rect, boolean asInline) {
        try {
            PDImageXObject xObject = PDImageXObject.createFromByteArray(document.getPDDocument(), image.getData(), null);
            stream.drawImage(xObject, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
