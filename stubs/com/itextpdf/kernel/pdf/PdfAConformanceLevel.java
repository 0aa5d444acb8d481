// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfAConformanceLevel (iText is AGPL); PDFBox writes no PDF/A marks, so the level is only carried.
package com.itextpdf.kernel.pdf;

public enum PdfAConformanceLevel {
    PDF_A_1A
}
