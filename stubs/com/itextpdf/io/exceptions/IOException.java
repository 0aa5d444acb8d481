// Stands in for iText 7 com.itextpdf.io.exceptions.IOException (iText is AGPL): the unchecked read failure.
package com.itextpdf.io.exceptions;

public class IOException extends RuntimeException {
    public IOException(String message, Throwable cause) {
        super(message, cause);
    }
}
