// Stands in for iText 7 com.itextpdf.kernel.font.PdfFontFactory (iText is AGPL). A standard font name gives a
// PDFBox 3.0.5 standard 14 font; any other name is a TrueType file, read from the file system or, like iText,
// from the class path.
package com.itextpdf.kernel.font;

import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public final class PdfFontFactory {
    public enum EmbeddingStrategy {
        FORCE_EMBEDDED, PREFER_EMBEDDED
    }

    public static PdfFont createFont(String fontProgram, String encoding, EmbeddingStrategy strategy) throws IOException {
        return createFont(fontProgram, encoding);
    }

    public static PdfFont createFont(String fontProgram, String encoding) throws IOException {
        Standard14Fonts.FontName standard = Standard14Fonts.getMappedFontName(fontProgram);
        if (standard != null) {
            return new PdfFont(standard, null);
        }
        File file = new File(fontProgram);
        if (file.isFile()) {
            return new PdfFont(null, Files.readAllBytes(file.toPath()));
        }
        try (InputStream in = PdfFontFactory.class.getClassLoader().getResourceAsStream(fontProgram)) {
            if (in == null) {
                throw new IOException("Font file " + fontProgram + " not found");
            }
            return new PdfFont(null, in.readAllBytes());
        }
    }
}
