// Stands in for iText licensing-base's com.itextpdf.licensing.base.exceptions.LicenseKeyException
// (not served): the refusal the licence-key files throw.
package com.itextpdf.licensing.base.exceptions;

public class LicenseKeyException extends RuntimeException {

    public LicenseKeyException(String message) {
        super(message);
    }

    public LicenseKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
