// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfVersion (iText is AGPL): the PDFBox 3.0.5 header version.
package com.itextpdf.kernel.pdf;

public class PdfVersion implements Comparable<PdfVersion> {
    public static final PdfVersion PDF_2_0 = new PdfVersion(2.0f);

    private final float version;

    PdfVersion(float version) {
        this.version = version;
    }

    @Override
    public int compareTo(PdfVersion o) {
        return Float.compare(version, o.version);
    }
}
