// Stands in for iText 7 com.itextpdf.layout.Document (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
// Images with a fixed position go on their page; others flow from the top of the page inside iText's default 36 pt margins; one that does not fit starts a new page.
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Image;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Document {
    private static final float MARGIN = 36;

    private final PdfDocument pdfDocument;
    private PDPage page;
    private float cursorY;

    public Document(PdfDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    public Document add(Image image) {
        PDDocument document = pdfDocument.getPDDocument();
        float width = image.getImageScaledWidth();
        float height = image.getImageScaledHeight();
        if (image.getFixedPage() > 0) {
            draw(document, document.getPage(image.getFixedPage() - 1), image, image.getFixedLeft(), image.getFixedBottom());
            return this;
        }
        if (page == null || (cursorY - height < MARGIN && cursorY < page.getMediaBox().getHeight() - MARGIN)) {
            PageSize size = pdfDocument.getDefaultPageSize();
            page = new PDPage(new PDRectangle(size.getWidth(), size.getHeight()));
            document.addPage(page);
            cursorY = size.getHeight() - MARGIN;
        }
        draw(document, page, image, MARGIN, cursorY - height);
        cursorY -= height;
        return this;
    }

    private static void draw(PDDocument document, PDPage page, Image image, float x, float y) {
        try {
            PDImageXObject xObject = PDImageXObject.createFromByteArray(document, image.getImageData().getData(), null);
            try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                stream.drawImage(xObject, x, y, image.getImageScaledWidth(), image.getImageScaledHeight());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        pdfDocument.close();
    }
}
