// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfDocument (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.PageSize;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfDocument {
    private final PDDocument document;
    private final PdfWriter writer;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
        this.document = new PDDocument();
    }

    public PageSize getDefaultPageSize() {
        return PageSize.A4;
    }

    public PDDocument getPDDocument() {
        return document;
    }

    public void close() {
        try {
            document.save(writer.outputStream);
            document.close();
            writer.outputStream.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
