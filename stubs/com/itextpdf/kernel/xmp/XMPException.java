// Stands in for iText 7 com.itextpdf.kernel.xmp.XMPException (iText is AGPL): XMP packet parse failures.
package com.itextpdf.kernel.xmp;

public class XMPException extends Exception {
    public XMPException(String message, Throwable cause) {
        super(message, cause);
    }
}
