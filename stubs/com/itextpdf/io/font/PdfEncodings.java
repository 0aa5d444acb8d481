// Stands in for iText 7 com.itextpdf.io.font.PdfEncodings (iText is AGPL).
package com.itextpdf.io.font;

public final class PdfEncodings {
    public static final String IDENTITY_H = "Identity-H";
}
