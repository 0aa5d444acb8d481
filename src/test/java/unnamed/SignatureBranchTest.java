/*
 * Checks the signing of a PdfDocument2 under each way of getting a certificate, then the ISO
 * encoding of captured strokes and the connect hash. It does this by reading the signed PDF back
 * with PDFBox and Bouncy Castle. Every signing test loads a fresh signable PDF through open(),
 * which names signed_contract.pdf as the output, and then calls sign(), which applies the builder
 * and reads that same file back. The file name in those two places, and in the connect-hash test,
 * must stay the same.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.MotionEvent;

/**
 * The three ways a signature gets its certificate: none given (a one-time self-signed one), a
 * PKCS#12 with its password, and an external seal that signs the digest it is handed; the
 * connect hash that ties the biometric data to the signed bytes; and the strokes' ISO encoding.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureBranchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final CertificateHelper crypto = new CertificateHelper();

    PdfDocument2 open() throws Exception {
        File source = FormPdf.signable(tmp.newFile("contract.pdf"));
        // The output path given here is the file that sign() and the connect-hash test later read
        // back.
        Result3<PdfDocument2> result = DocumentSigner.loadDocument(source.getPath(),
                new File(tmp.getRoot(), "signed_contract.pdf").getPath(), null, new ItextDocumentLoader(tmp.getRoot()));
        return result.getValue();
    }

    /**
     * Signs "sig1" and returns the verified signer's certificate.
     */
    X509CertificateHolder sign(PdfDocument2 doc, SignatureBuilder builder) throws Exception {
        // Date and display text are set on every builder before it is applied, whichever
        // certificate branch the test chose.
        builder.setSignDate(new Date());
        builder.setDisplayText("Alice");
        doc.applySignature(builder);
        File file = new File(tmp.getRoot(), "signed_contract.pdf");
        // PDFBox's getSignedContent and getContents cut the ByteRange bytes and the Contents
        // string out of the whole file, so the file is read in full.
        byte[] all = Files.readAllBytes(file.toPath());
        try (PDDocument pdf = Loader.loadPDF(file)) {
            PDSignature signature = pdf.getSignatureDictionaries().get(0);
            // The CMS is detached: the signed content is the ByteRange bytes, and the ASN.1 in
            // Contents is the SignedData.
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(all)),
                    ContentInfo.getInstance(new ASN1InputStream(signature.getContents(all)).readObject()));
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            // The signer's certificate is looked up among those embedded in the CMS by the signer
            // identifier, so it must be embedded.
            X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
            // verify checks the message digest of the signed bytes and the signature over the
            // signed attributes, using that certificate's key.
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
            return certificate;
        }
    }

    @Test
    public void withoutACertificateAOneTimeSelfSignedOneSigns() throws Exception {
        PdfDocument2 doc = open();
        // No certificate is set on the builder, so the subject must be the fixed name of the
        // one-time certificate.
        assertEquals("CN=Signatus", sign(doc, doc.getSignature("sig1")).getSubject().toString());
    }

    @Test
    public void aPkcs12AndItsPasswordSign() throws Exception {
        KeyPair keys = crypto.generateKeyPair();
        X509Certificate certificate = crypto.createCertificate(keys.getPublic(), keys.getPrivate(), "CN=Bob");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty keystore. One password protects both the key entry and
        // the stored file, and it is the one handed to the builder.
        store.load(null, null);
        store.setKeyEntry("bob", keys.getPrivate(), "secret".toCharArray(), new Certificate[]{certificate});
        ByteArrayOutputStream pkcs12 = new ByteArrayOutputStream();
        store.store(pkcs12, "secret".toCharArray());

        PdfDocument2 doc = open();
        SignatureBuilder builder = doc.getSignature("sig1");
        builder.setCertificate(pkcs12.toByteArray());
        builder.setPassword("secret");
        // Matching serial numbers show that the certificate from the PKCS#12 is the one that
        // signed.
        assertEquals(certificate.getSerialNumber(), sign(doc, builder).getSerialNumber());
    }

    @Test
    public void aSealSignsTheDigestOfTheSignedAttributes() throws Exception {
        KeyPair keys = crypto.generateKeyPair();
        X509Certificate certificate = crypto.createCertificate(keys.getPublic(), keys.getPrivate(), "CN=Seal");
        PdfDocument2 doc = open();
        SignatureBuilder builder = doc.getSignature("sig1");
        builder.setSealCertificate(certificate.getEncoded());
        builder.setSealSigner((digest, algorithm) -> {
            // 32 bytes is the length of a SHA-256 digest. The algorithm argument goes unused here.
            assertEquals(32, digest.length);
            try {
                Signature rsa = Signature.getInstance("NONEwithRSA");
                rsa.initSign(keys.getPrivate());
                // Signing the DER DigestInfo (SHA-256 OID, NULL parameters) with NONEwithRSA gives
                // the PKCS#1 v1.5 signature that SHA256withRSA would give over the data this
                // digest came from.
                rsa.update(new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), digest).getEncoded());
                return rsa.sign();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(certificate.getSerialNumber(), sign(doc, builder).getSerialNumber());
    }

    /**
     * Header, one 17-byte record a point (the last one ending the stroke), then the metadata.
     */
    @Test
    public void theStrokesBecomeIsoSignatureData() throws Exception {
        BiometricStrokes strokes = new BiometricStrokes(RuntimeEnvironment.getApplication());
        // Three points, 20 ms and then 30 ms apart: a down, a move and an up. The arguments after
        // the pressure are size, meta state, x and y precision, device id and edge flags.
        strokes.add(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_DOWN, 10, 10, 0.5f, 1, 0, 1, 1, 0, 0));
        strokes.add(MotionEvent.obtain(0, 1020, MotionEvent.ACTION_MOVE, 40, 30, 0.8f, 1, 0, 1, 1, 0, 0));
        strokes.add(MotionEvent.obtain(0, 1050, MotionEvent.ACTION_UP, 80, 35, 0.2f, 1, 0, 1, 1, 0, 0));
        byte[] iso = strokes.toIsoData();

        ByteBuffer data = ByteBuffer.wrap(iso);
        // ByteBuffer reads big-endian. Two fixed header words come first, then at offset 8 the
        // total length, which must equal the array's length.
        assertEquals(0x53444900, data.getInt(0));
        assertEquals(0x30323100, data.getInt(4));
        assertEquals(iso.length, data.getInt(8));
        // Latin-1 maps each byte to one char, so the index of the JSON's first characters is its
        // byte offset. The 2 bytes just before it hold the unsigned 16-bit length.
        int metadata = new String(iso, StandardCharsets.ISO_8859_1).indexOf("{\"app\"") - 2;
        int metadataLength = data.getShort(metadata) & 0xffff;
        assertEquals(iso.length, metadata + 2 + metadataLength);
        // Before the metadata sit three 17-byte point records, and before them a 3-byte point
        // count. With the metadata at 200, the count starts at 200 - 51 - 3 = 146.
        int points = metadata - 3 * 17 - 3;
        assertEquals(3, ((iso[points] & 0xff) << 16) | ((iso[points + 1] & 0xff) << 8) | (iso[points + 2] & 0xff));
        // Byte 10 of a record is 0 for the first point and 1 for the last point, the one that ends
        // the stroke.
        assertEquals(0, iso[points + 3 + 10]);
        assertEquals(1, iso[points + 3 + 2 * 17 + 10]);
        JSONObject json = new JSONObject(new String(iso, metadata + 2, metadataLength, StandardCharsets.UTF_8));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getJSONObject("app").getString("name"));
    }

    /**
     * The encrypted biometric data is followed by the connect hash: SHA-256 over the biometric
     * data and every signed byte but the hash itself.
     */
    @Test
    public void theConnectHashCoversTheBiometricDataAndTheSignedBytes() throws Exception {
        KeyPair biometricKey = crypto.generateKeyPair();
        byte[] biometric = "strokes".getBytes();
        PdfDocument2 doc = open();
        SignatureBuilder builder = doc.getSignature("sig1");
        builder.setBiometricData(biometric);
        builder.setBiometricKey(biometricKey.getPublic().getEncoded());
        // The biometric digest is the SHA-256 of the same encoded public key that is given as the
        // biometric key.
        builder.setBiometricDigest(MessageDigest.getInstance("SHA-256").digest(biometricKey.getPublic().getEncoded()));
        sign(doc, builder);

        File file = new File(tmp.getRoot(), "signed_contract.pdf");
        byte[] all = Files.readAllBytes(file.toPath());
        try (PDDocument pdf = Loader.loadPDF(file)) {
            PDSignature signature = pdf.getSignatureDictionaries().get(0);
            // The Signatus_Dynamic_Signature string in the Prop_Build dictionary ends with the
            // connect hash.
            String value = signature.getCOSObject().getCOSDictionary(COSName.getPDFName("Prop_Build"))
                    .getString(COSName.getPDFName("Signatus_Dynamic_Signature"));
            // A 32-byte SHA-256 in Base64 takes ceil(32 / 3) * 4 = 44 characters, the last being a
            // single '=' pad, so the hash is the first 43.
            String hash = value.substring(value.length() - 43);
            byte[] signed = signature.getSignedContent(all);
            // Latin-1 again turns the char index into a byte offset. The dictionary holding the
            // hash lies inside the ByteRange, so the hash is among the signed bytes.
            int at = new String(signed, "ISO-8859-1").indexOf(hash);
            MessageDigest expected = MessageDigest.getInstance("SHA-256");
            expected.update(biometric);
            // The digest skips exactly the 43 hash bytes. After the biometric data it covers
            // everything before them, then everything after them, in file order.
            expected.update(signed, 0, at);
            expected.update(signed, at + 43, signed.length - at - 43);
            assertEquals(org.apache.commons.codec.binary.Base64.encodeBase64String(expected.digest()).substring(0, 43), hash);
        }
    }
}
