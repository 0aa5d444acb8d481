// Stands in for iText 7 com.itextpdf.signatures.IExternalSignature (iText is AGPL).
package com.itextpdf.signatures;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

public interface IExternalSignature {
    String getHashAlgorithm();

    String getEncryptionAlgorithm();

    /**
     * iText's sign declares only GeneralSecurityException.
     */
    byte[] sign(byte[] message) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, org.json.JSONException;
}
