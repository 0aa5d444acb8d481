// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfDeveloperExtension (iText is AGPL).
package com.itextpdf.kernel.pdf;

public class PdfDeveloperExtension {
    public static final PdfDeveloperExtension ESIC_1_7_EXTENSIONLEVEL2 = new PdfDeveloperExtension("ESIC", "1.7", 2);

    public final String prefix;
    public final String baseVersion;
    public final int extensionLevel;

    public PdfDeveloperExtension(String prefix, String baseVersion, int extensionLevel) {
        this.prefix = prefix;
        this.baseVersion = baseVersion;
        this.extensionLevel = extensionLevel;
    }
}
