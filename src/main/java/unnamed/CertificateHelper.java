/*
 * Creates self-signed RSA certificates, generates RSA key pairs and wraps data in CMS enveloped
 * form for a public key, all through the Bouncy Castle APIs. createCertificate builds an X.509 v3
 * certificate whose issuer and subject are the same name. It attaches a subject key identifier
 * from createSubjectKeyId and hands the builder to signCertificate for a SHA-256 RSA signature.
 * encrypt does not use the certificate path and needs only the recipient's public key. The
 * constructor puts the Bouncy Castle provider first in the JCA provider order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificateHelper implements BiometricEncryptor {
    /**
     * Subject key identifier given to the CMS recipient.
     */
    private static final String TEMPLATE_UUID = "SiG";

    //Load BouncyCastle security provider
    public CertificateHelper() {
        // Security.insertProviderAt returns -1 and changes nothing when a provider of that name is
        // already installed, so constructing several instances does not stack copies.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * The identifier is built from the key's DER encoding, a SubjectPublicKeyInfo sequence of
     * exactly two elements: the algorithm identifier and the key bits. Any other element count is
     * rejected with IllegalArgumentException, and the finally block closes the stream whether
     * parsing succeeds or throws.
     */
    public static SubjectKeyIdentifier createSubjectKeyId(Key pubKey) throws IOException {
        ASN1InputStream is = null;
        try {
            is = new ASN1InputStream(new ByteArrayInputStream(pubKey.getEncoded()));
            ASN1Sequence seq = (ASN1Sequence) is.readObject();
            if (seq.size() != 2)
                throw new IllegalArgumentException("Bad sequence size: " + seq.size());

            Enumeration e = seq.getObjects();

            SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(
                    AlgorithmIdentifier.getInstance(e.nextElement()),
                    DERBitString.convert((ASN1BitString) e.nextElement()));


            return new BcX509ExtensionUtils().createSubjectKeyIdentifier(info);


        } finally {
            if (is != null) is.close();
        }

    }

    /**
     * The private key must be an RSA key because the algorithm is fixed to SHA-256 with RSA; the
     * signed holder is then converted into a JCA X509Certificate.
     */
    static public X509Certificate signCertificate(X509v3CertificateBuilder certificateBuilder, PrivateKey signedWithPrivate) throws OperatorCreationException, CertificateException {

        final String signatureAlgorithm = "SHA256WithRSAEncryption";

        ContentSigner signer = new JcaContentSignerBuilder(signatureAlgorithm).build(signedWithPrivate);
        return new JcaX509CertificateConverter().getCertificate(certificateBuilder.build(signer));
    }

    /**
     * Create a self signed X.509 Certificate
     *
     * @param publicKey  public key placed in the certificate.
     * @param privateKey which is used to self sign the certificate
     * @param dn         the X.509 Distinguished Name, e.g. "CN=Test, L=London, C=GB"
     * @return self-signed certificate
     * @throws InvalidKeyException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     */
    @Override
    public X509Certificate createCertificate(PublicKey publicKey, PrivateKey privateKey,
                                             String dn) throws
            IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            SignatureException, CertificateException, OperatorCreationException {

        // Starting the validity ten seconds in the past keeps checkValidity(new Date()) below from
        // failing on a certificate created moments earlier.
        Date validityBeginDate = new Date(System.currentTimeMillis() - 10000);
        // The end lies 365 * 30 = 10950 days ahead. The 24L factor switches the product to long
        // arithmetic, since 10950 days in milliseconds, 946,080,000,000, exceeds the int range.
        Date validityEndDate = new Date(System.currentTimeMillis() + 365 * 30 * 24L * 60L * 60L * 1000L);


        //Prefix the common name attribute if missing
        if (!dn.startsWith("CN=")) {
            dn = "CN=" + dn;
        }
        X500Name theIssuer = new X500Name(dn);
        X500Name theUser = new X500Name(dn);


        //Random serial number
        SecureRandom rand = new SecureRandom();
        // 63 random bits give a value from 0 to 2^63 - 1; adding one keeps the serial positive and
        // non-zero.
        BigInteger serial = new BigInteger(63, rand).add(BigInteger.ONE);

        X509v3CertificateBuilder certificateBuilder = new
                JcaX509v3CertificateBuilder(theIssuer, serial,
                validityBeginDate, validityEndDate,
                theUser, publicKey);

        //Add X509 Extensions
        certificateBuilder.addExtension(Extension.subjectKeyIdentifier, false, createSubjectKeyId(publicKey));
        // Marks the certificate as a CA and makes this extension critical, while the key
        // identifier and key usage extensions are non-critical.
        certificateBuilder.addExtension(Extension.basicConstraints,  //True; serve for CA
                true, new BasicConstraints(true));

        //Add Usage Constraints
        final int allUsageBits = KeyUsage.dataEncipherment |
                KeyUsage.nonRepudiation | KeyUsage.digitalSignature
                | KeyUsage.keyEncipherment;
        // The OR of the four flags sets digital signature, non-repudiation, key encipherment and
        // data encipherment in one KeyUsage bit string.
        KeyUsage usage = new KeyUsage(allUsageBits);
        certificateBuilder.addExtension(Extension.keyUsage, false, usage);

        //Sign, then check validity and signature.
        X509Certificate cert = signCertificate(certificateBuilder, privateKey);
        // Both checks throw rather than return false: checkValidity if now falls outside the
        // window, and verify if the signature does not match publicKey, which happens when
        // privateKey is not its pair.
        cert.checkValidity(new Date());
        cert.verify(publicKey);

        return cert;
    }

    @Override
    public byte[] encrypt(final byte[] data, final PublicKey cert) throws CMSException, IOException {

        // The content is encrypted under a new AES-256-CBC key made by the encryptor builder; only
        // that key is encrypted to the recipient's public key.
        final String encryptionOID = CMSAlgorithm.AES256_CBC.getId();

        CMSEnvelopedDataGenerator encryptionGenerator = new
                CMSEnvelopedDataGenerator();

        // The recipient is identified by the bytes of TEMPLATE_UUID, used as a subject key
        // identifier, so the decrypting side must look itself up under those same bytes. getBytes
        // uses the platform default charset.
        encryptionGenerator.addRecipientInfoGenerator(
                new JceKeyTransRecipientInfoGenerator(TEMPLATE_UUID.getBytes(), cert));
        CMSEnvelopedData encryptedData = encryptionGenerator.generate(
                new CMSProcessableByteArray(data),
                (new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(encryptionOID)))
                        .build());

        return encryptedData.getEncoded();
    }

    @Override
    public KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(1024, new SecureRandom());
        return keyPairGenerator.generateKeyPair();
    }
}
