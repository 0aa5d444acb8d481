// Stands in for iText 7 com.itextpdf.signatures.BouncyCastleDigest (iText is AGPL): digests from BouncyCastle.
package com.itextpdf.signatures;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;

public class BouncyCastleDigest implements IExternalDigest {
    @Override
    public MessageDigest getMessageDigest(String hashAlgorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(hashAlgorithm, new BouncyCastleProvider());
    }
}
