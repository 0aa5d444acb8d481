// Stands in for iText 7 com.itextpdf.layout.Canvas (iText is AGPL): draws single lines of text with PDFBox 3.0.5,
// anchored at a point, rotated about it like iText does.
package com.itextpdf.layout;

import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.itextpdf.kernel.pdf.xobject.PdfFormXObject;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.properties.TextAlignment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Canvas {
    private final PDPageContentStream stream;
    private final PDDocument document;

    public Canvas(PdfCanvas canvas, Rectangle area) {
        this.stream = canvas.getContentStream();
        this.document = canvas.getPDDocument();
    }

    public Canvas(PdfFormXObject xObject, PdfDocument document) {
        this.stream = xObject.openStream(document);
        this.document = document.getPDDocument();
    }

    public Canvas showTextAligned(Paragraph paragraph, float x, float y, TextAlignment alignment) {
        try {
            PdfFont font = paragraph.getFont() != null ? paragraph.getFont() : PdfFontFactory.createFont("Helvetica", null);
            float size = paragraph.getFontSize();
            float width = font.getWidth(paragraph.getText(), size);
            float dx = alignment == TextAlignment.CENTER ? -width / 2 : 0;
            stream.beginText();
            stream.setFont(font.getFont(document), size);
            if (paragraph.getFontColor() != null) {
                stream.setNonStrokingColor(paragraph.getFontColor().toPDColor());
            }
            Matrix matrix = Matrix.getTranslateInstance(x, y);
            matrix.rotate(paragraph.getRotationAngle());
            matrix.translate(dx, 0);
            stream.setTextMatrix(matrix);
            stream.showText(paragraph.getText());
            stream.endText();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public void close() {
    }
}
