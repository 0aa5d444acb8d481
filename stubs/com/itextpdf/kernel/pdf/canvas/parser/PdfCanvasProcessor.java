// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.parser.PdfCanvasProcessor (iText is AGPL): PDFBox 3.0.5's
// text stripper reads one page and hands each text run to the listener.
package com.itextpdf.kernel.pdf.canvas.parser;

import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo;
import com.itextpdf.kernel.pdf.canvas.parser.listener.IEventListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class PdfCanvasProcessor {
    private final IEventListener listener;

    public PdfCanvasProcessor(IEventListener listener) {
        this.listener = listener;
    }

    public void processPageContent(PdfPage page) throws IOException {
        PDDocument document = page.getDocument().getPDDocument();
        int number = page.getDocument().getPageNumber(page);
        float height = page.getPDPage().getMediaBox().getHeight();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                if (!positions.isEmpty()) {
                    listener.eventOccurred(new TextRenderInfo(text, positions, height), EventType.RENDER_TEXT);
                }
            }
        };
        stripper.setStartPage(number);
        stripper.setEndPage(number);
        stripper.writeText(document, new StringWriter());
    }
}
