// Stands in for iText 7 com.itextpdf.signatures.PrivateKeySignature (iText is AGPL): java.security signing.
package com.itextpdf.signatures;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.PrivateKey;
import java.security.Signature;

public class PrivateKeySignature implements IExternalSignature {
    private final PrivateKey key;
    private final String hashAlgorithm;

    /**
     * The provider is ignored, unlike iText; Signature.getInstance looks in the installed JCA
     * providers.
     */
    public PrivateKeySignature(PrivateKey key, String hashAlgorithm, String provider) {
        this.key = key;
        this.hashAlgorithm = hashAlgorithm;
    }

    @Override
    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    @Override
    public String getEncryptionAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public byte[] sign(byte[] message) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance(hashAlgorithm.replace("-", "") + "with" + getEncryptionAlgorithm());
        signature.initSign(key);
        signature.update(message);
        return signature.sign();
    }
}
