// Stands in for iText 7 com.itextpdf.signatures.PdfPKCS7 (iText is AGPL). Building the CMS container is not
// handed to BouncyCastle yet: every signing step reports that.
package com.itextpdf.signatures;

import java.security.cert.Certificate;

public class PdfPKCS7 {
    public PdfPKCS7(Object privateKey, Certificate[] chain, String hashAlgorithm, String provider,
                    IExternalDigest digest, boolean hasEncapContent) {
    }

    public byte[] getAuthenticatedAttributeBytes(byte[] hash, PdfSigner.CryptoStandard standard, Object ocsp, Object crl) {
        throw new UnsupportedOperationException("CMS signing is not available in this build");
    }

    public void setExternalDigest(byte[] digest, byte[] rsaData, String encryptionAlgorithm) {
        throw new UnsupportedOperationException("CMS signing is not available in this build");
    }

    public byte[] getEncodedPKCS7(byte[] hash, PdfSigner.CryptoStandard standard, TSAClientBouncyCastle tsa, Object ocsp, Object crl) {
        throw new UnsupportedOperationException("CMS signing is not available in this build");
    }
}
