/*
 * Supplies the cryptography for biometric signature data. It generates a key pair, builds a
 * certificate for a public key under a distinguished name and signs it with a private key, and
 * encrypts data for a public key. Bouncy Castle CMS and operator errors surface as exceptions.
 */
package unnamed;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * Keys, one-time certificates and the encryption of biometric data for signatures.
 */
public interface BiometricEncryptor {
    X509Certificate createCertificate(PublicKey publicKey, PrivateKey privateKey, String dn) throws java.io.IOException,
            java.security.InvalidKeyException, java.security.NoSuchAlgorithmException, java.security.NoSuchProviderException,
            java.security.SignatureException, java.security.cert.CertificateException,
            org.bouncycastle.operator.OperatorCreationException;

    byte[] encrypt(byte[] data, PublicKey key) throws org.bouncycastle.cms.CMSException, java.io.IOException;

    KeyPair generateKeyPair() throws java.security.NoSuchAlgorithmException;
}
