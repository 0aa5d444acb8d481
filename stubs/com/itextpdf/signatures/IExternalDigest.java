// Stands in for iText 7 com.itextpdf.signatures.IExternalDigest (iText is AGPL).
package com.itextpdf.signatures;

import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;

public interface IExternalDigest {
    MessageDigest getMessageDigest(String hashAlgorithm) throws NoSuchAlgorithmException;
}
