// Stands in for iText 7 com.itextpdf.kernel.pdf.annot.PdfWidgetAnnotation (iText is AGPL): a PDFBox 3.0.5 widget.
package com.itextpdf.kernel.pdf.annot;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfArray;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfObject;
import com.itextpdf.kernel.pdf.PdfPage;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfWidgetAnnotation {
    private final PdfDocument document;
    private final PDAnnotationWidget widget;

    public PdfWidgetAnnotation(Rectangle rect) {
        this(null, new PDAnnotationWidget());
        widget.setRectangle(new PDRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

    public PdfWidgetAnnotation(PdfDocument document, PDAnnotationWidget widget) {
        this.document = document;
        this.widget = widget;
    }

    public PDAnnotationWidget getPDWidget() {
        return widget;
    }

    public PdfWidgetAnnotation setFlags(int flags) {
        widget.setAnnotationFlags(flags);
        return this;
    }

    public PdfWidgetAnnotation setColor(Color color) {
        if (color != null) {
            widget.setColor(color.toPDColor());
        }
        return this;
    }

    public PdfArray getRectangle() {
        return (PdfArray) PdfObject.wrap(widget.getCOSObject().getDictionaryObject(COSName.RECT));
    }

    /**
     * The page named by /P, else the page whose annotations hold this widget.
     */
    public PdfPage getPage() {
        if (document == null) {
            return null;
        }
        PDDocument doc = document.getPDDocument();
        PDPage page = widget.getPage();
        if (page == null) {
            try {
                for (PDPage p : doc.getPages()) {
                    for (PDAnnotation a : p.getAnnotations()) {
                        if (a.getCOSObject() == widget.getCOSObject()) {
                            page = p;
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return page == null ? null : document.getPage(doc.getPages().indexOf(page) + 1);
    }
}
