// Stands in for iText 7 com.itextpdf.kernel.exceptions.PdfException (iText is AGPL).
package com.itextpdf.kernel.exceptions;

public class PdfException extends RuntimeException {
    public PdfException(String message) {
        super(message);
    }
}
