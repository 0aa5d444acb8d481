// Stands in for iText 7 com.itextpdf.kernel.font.PdfFont (iText is AGPL). PDFBox 3.0.5 ties a font to one
// document, so the font is loaded into each document it is used in; measuring uses a private document.
package com.itextpdf.kernel.font;

import com.itextpdf.io.font.FontMetrics;
import com.itextpdf.io.font.FontProgram;

import java.io.ByteArrayInputStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An existing PDFBox font is handed back for every document, while a standard or TrueType font is
 * loaded once per document into a weak map and measured through a private document.
 */
public class PdfFont {
    private final Standard14Fonts.FontName standard;
    private final byte[] trueType;
    private final Map<PDDocument, PDFont> loaded = new WeakHashMap<>();
    private PDDocument measureDocument;

    private final PDFont existing;

    PdfFont(Standard14Fonts.FontName standard, byte[] trueType) {
        this.standard = standard;
        this.trueType = trueType;
        this.existing = null;
    }

    /**
     * A font already in a document, e.g. the one a form field's appearance names.
     */
    public PdfFont(PDFont existing) {
        this.standard = null;
        this.trueType = null;
        this.existing = existing;
    }

    public PDFont getFont(PDDocument document) throws IOException {
        if (existing != null) {
            return existing;
        }
        PDFont font = loaded.get(document);
        if (font == null) {
            // The last argument false embeds the whole TrueType file without subsetting, whereas
            // iText subsets by default.
            font = standard != null ? new PDType1Font(standard)
                    : PDType0Font.load(document, new ByteArrayInputStream(trueType), false);
            loaded.put(document, font);
        }
        return font;
    }

    private PDFont measureFont() {
        if (existing != null) {
            return existing;
        }
        try {
            if (measureDocument == null) {
                measureDocument = new PDDocument();
            }
            return getFont(measureDocument);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public float getWidth(String text, float fontSize) {
        try {
            return measureFont().getStringWidth(text) / 1000f * fontSize;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FontProgram getFontProgram() {
        PDFontDescriptor descriptor = measureFont().getFontDescriptor();
        return new FontProgram(new FontMetrics((int) descriptor.getAscent(), (int) descriptor.getDescent()));
    }
}
