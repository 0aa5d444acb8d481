// Stands in for iText 7 com.itextpdf.signatures.PdfPKCS7 (iText is AGPL): a detached CMS SignedData built with
// BouncyCastle from the document hash and a signature made outside over the signed attributes; with a TSA client
// the timestamp token over the signature value is the signer's unsigned attribute.
package com.itextpdf.signatures;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.tsp.TSPException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class PdfPKCS7 {
    private final Certificate[] chain;
    private final AlgorithmIdentifier digestAlgorithm;
    private byte[] signature;

    /**
     * Only the chain and the hash algorithm are kept; unlike iText, the private key, provider,
     * digest and encapsulated-content flag are ignored.
     */
    public PdfPKCS7(Object privateKey, Certificate[] chain, String hashAlgorithm, String provider,
                    IExternalDigest digest, boolean hasEncapContent) {
        this.chain = chain;
        this.digestAlgorithm = new DefaultDigestAlgorithmIdentifierFinder().find(hashAlgorithm);
    }

    /**
     * The signed attributes (content type and message digest) as DER, the bytes the signature is made over.
     */
    public byte[] getAuthenticatedAttributeBytes(byte[] hash, PdfSigner.CryptoStandard standard, Object ocsp, Object crl) {
        // The standard, ocsp and crl are ignored, so no revocation data or CAdES
        // signing-certificate attribute is added, unlike iText.
        try {
            return signedAttributes(hash).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static DERSet signedAttributes(byte[] hash) {
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(PKCSObjectIdentifiers.data)));
        attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(hash))));
        return new DERSet(attributes);
    }

    /**
     * Only the signature value is kept; rsaData and the encryption algorithm are ignored, and the
     * SignerInfo always names rsaEncryption, whereas iText names the algorithm it is given.
     */
    public void setExternalDigest(byte[] digest, byte[] rsaData, String encryptionAlgorithm) {
        this.signature = digest;
    }

    public byte[] getEncodedPKCS7(byte[] hash, PdfSigner.CryptoStandard standard, TSAClientBouncyCastle tsa, Object ocsp, Object crl)
            throws IOException, CertificateEncodingException, GeneralSecurityException, TSPException {
        DERSet unsignedAttributes = null;
        if (tsa != null) {
            byte[] token = tsa.getTimeStampToken(tsa.getMessageDigest().digest(signature));
            unsignedAttributes = new DERSet(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                    new DERSet(ContentInfo.getInstance(ASN1Primitive.fromByteArray(token)))));
        }
        X509Certificate signer = (X509Certificate) chain[0];
        SignerInfo signerInfo = new SignerInfo(
                new SignerIdentifier(new IssuerAndSerialNumber(
                        X500Name.getInstance(signer.getIssuerX500Principal().getEncoded()), signer.getSerialNumber())),
                digestAlgorithm, signedAttributes(hash),
                new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new DEROctetString(signature), unsignedAttributes);
        ASN1EncodableVector certificates = new ASN1EncodableVector();
        for (Certificate certificate : chain) {
            certificates.add(org.bouncycastle.asn1.x509.Certificate.getInstance(certificate.getEncoded()));
        }
        SignedData signedData = new SignedData(new DERSet(digestAlgorithm),
                new ContentInfo(CMSObjectIdentifiers.data, null), new DERSet(certificates), null,
                new DERSet((ASN1Encodable) signerInfo));
        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }
}
