// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfReader (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.kernel.pdf;

import java.io.IOException;
import java.io.InputStream;

public class PdfReader {
    final byte[] bytes;
    boolean unethicalReading;

    public PdfReader(InputStream in) throws IOException {
        this.bytes = in.readAllBytes();
    }

    public PdfReader(com.itextpdf.io.source.IRandomAccessSource source, ReaderProperties properties) {
        this.bytes = source.getBytes();
    }

    public PdfReader setUnethicalReading(boolean unethicalReading) {
        this.unethicalReading = unethicalReading;
        return this;
    }

    public void close() {
    }
}
