/*
 * Signs a PDF through iText's PdfSigner and can embed encrypted biometric data as a string in the
 * signature dictionary's Prop_Build entry. signDocument installs a signature-event hook, reserves
 * space with preClose, hashes the byte-range stream with computeHash, builds the PKCS#7 container
 * and closes the document. When biometric data is given, 43 placeholder bytes are left in that
 * entry. A hash over the biometric data and the document takes their place in the signed hash, and
 * after close it is written into the file at outputPath. setOutputPath and setBiometricEncryptor
 * must be called before signing with biometric data.
 */
package unnamed;

import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.forms.fields.PdfFormField;
import com.itextpdf.kernel.exceptions.PdfException;
import com.itextpdf.kernel.pdf.PdfDate;
import com.itextpdf.kernel.pdf.PdfDeveloperExtension;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfLiteral;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfObject;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.PdfVersion;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.kernel.pdf.annot.PdfWidgetAnnotation;
import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.IExternalDigest;
import com.itextpdf.signatures.IExternalSignature;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.PdfSignature;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.PrivateKeySignature;
import com.itextpdf.signatures.TSAClientBouncyCastle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BiometricPdfSigner extends PdfSigner {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("SignatusPdfSigner");
    /**
     * Key names written into the Prop_Build dictionary by the signature event in signDocument;
     * each entry is added only when its value is non-null.
     */
    public static final PdfName dynamicSignatureName = new PdfName("Signatus_Dynamic_Signature");
    public static final PdfName encryptionName = new PdfName("Signatus_Encryption");
    public static final PdfName versionName = new PdfName("Signatus_Version");
    public static final PdfName checksumName = new PdfName("Signatus_Checksum");

    /**
     * Used only when biometricData is passed to signDocument; it must be set beforehand through
     * setBiometricEncryptor.
     */
    public BiometricEncryptor biometricEncryptor;
    /**
     * Must name the same file the output stream writes to, because signDocument reopens it after
     * close to write the connect hash at a file offset computed from the range stream.
     */
    public String outputPath;
    /**
     * Filled by the signature event: byteRangeLiteral holds the dynamic-signature entry and
     * contentsLiteral the Contents entry, and their file positions are read after preClose.
     */
    public PdfLiteral byteRangeLiteral = null;
    public PdfLiteral contentsLiteral = null;

    public static void setByteRangeLiteral(BiometricPdfSigner signer, PdfLiteral byteRangeLiteral) {
        signer.byteRangeLiteral = byteRangeLiteral;
    }

    public static void setContentsLiteral(BiometricPdfSigner signer, PdfLiteral contentsLiteral) {
        signer.contentsLiteral = contentsLiteral;
    }

    public static PdfName getDynamicSignatureName() {
        return dynamicSignatureName;
    }

    public static PdfName getChecksumName() {
        return checksumName;
    }

    public static PdfName getEncryptionName() {
        return encryptionName;
    }

    public static PdfName getVersionName() {
        return versionName;
    }

    public BiometricPdfSigner(PdfReader reader, OutputStream outputStream, String temporaryFile, StampingProperties properties) throws IOException {
        super(reader, outputStream, temporaryFile, properties);
    }

    /**
     * Signs the document. If biometricData is given, it is encrypted with biometricKey,
     * an X.509-encoded RSA public key, and stored in the signature's build properties.
     */
    public void signDocument(PrivateKey pk, Pkcs7Signer biometricHash, Certificate[] chain, TSAClientBouncyCastle tsaClient, int estimatedSize, CryptoStandard sigtype, String filter, byte[] biometricData, byte[] biometricKey, String encryption, String version, String checksum, boolean certification) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException, JSONException {
        if (closed) {
            throw new PdfException("This instance of PdfSigner has been already closed.");
        } else {
            String connectSign = null;
            // Without biometric data connectSign stays null, no dynamic-signature entry is
            // written, and no placeholder is reserved or patched later.
            if (biometricData != null) {
                if (biometricKey == null) {
                    throw new IllegalArgumentException("BiometricData specified, but no BiometricKey for encryption");
                }

                /* Get the public key to encrypt the biometric data */
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(biometricKey);

                KeyFactory kf = KeyFactory.getInstance("RSA");
                PublicKey publicKey = kf.generatePublic(keySpec);
                RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
                byte[] connectSignBytes;
                try {
                    connectSignBytes = this.biometricEncryptor.encrypt(biometricData, rsaPublicKey);
                } catch (Exception e) {
                    throw new RuntimeException("Failed to encrypt biometric data", e);
                }
                // For example, a 256-byte ciphertext encodes to 342 Base64 characters once padding
                // is dropped, followed by 43 NUL characters. The NUL run must sit at the very end,
                // because paddingEnd is counted back 43 bytes from the closing parenthesis.
                connectSign =
                    // 43 placeholder bytes, later overwritten with the connect hash
                    new String(this.encodeBase64NoPadding(connectSignBytes)) +
                    new String(new byte[43]);
            }

            final String finalReason = getSignatureAppearance().getReason();
            String finalConnectSign = connectSign;
            // The hook receives the signature dictionary during preClose. It adds the Prop_Build
            // entries, written verbatim in parentheses, and records the two literals whose
            // positions are needed after preClose.
            final ISignatureEvent event = dictionary -> {
                PdfDictionary data = new PdfDictionary();

                if (finalConnectSign != null)
                    data.put(BiometricPdfSigner.getDynamicSignatureName(), new PdfLiteral("(" + finalConnectSign + ")"));

                if (encryption != null)
                    data.put(BiometricPdfSigner.getEncryptionName(), new PdfLiteral("(" + encryption + ")"));

                if (version != null)
                    data.put(BiometricPdfSigner.getVersionName(), new PdfLiteral("(" + version + ")"));

                if (checksum != null)
                    data.put(BiometricPdfSigner.getChecksumName(), new PdfLiteral("(" + checksum + ")"));

                dictionary.put(PdfName.Prop_Build, data);

                if (StringUtils.isNotEmpty(finalReason))
                    dictionary.put(PdfName.Reason, new PdfString(finalReason));

                if (StringUtils.isNotEmpty(filter))
                    dictionary.put(PdfName.Filter, new PdfName(filter));

                // When finalConnectSign is null this lookup yields null and byteRangeLiteral stays
                // null; it is only dereferenced later when biometricDigest exists, which implies
                // finalConnectSign exists too.
                PdfName propBuild = PdfName.Prop_Build;
                PdfDictionary connectSignaturePdfDictionary = (PdfDictionary) dictionary.getPdfObject().get(propBuild);
                PdfObject connectSignatureObject = connectSignaturePdfDictionary.get(BiometricPdfSigner.getDynamicSignatureName());
                BiometricPdfSigner.setByteRangeLiteral(BiometricPdfSigner.this, (PdfLiteral) connectSignatureObject);

                PdfObject signatureObject = ((PdfDictionary) dictionary.getPdfObject()).get(PdfName.Contents);

                BiometricPdfSigner.setContentsLiteral(BiometricPdfSigner.this, (PdfLiteral) signatureObject);
            };
            // This must happen before preClose, which is where the hook runs.
            setSignatureEvent(event);

            final IExternalDigest externalDigest = new BouncyCastleDigest();
            MessageDigest biometricDigest = null;

            // The biometric digest is seeded with the raw data here and then continued over the
            // document bytes in computeHash, so the connect hash binds the data to the document.
            if (biometricData != null) {
                biometricDigest = MessageDigest.getInstance("SHA-256");
                biometricDigest.update(biometricData);
            }

            IExternalSignature externalSignature = null;
            // There are three signing paths. With biometricHash and a chain, an anonymous
            // IExternalSignature re-hashes the authenticated attributes and passes the digest to
            // biometricHash. With biometricHash but no chain, externalSignature stays null and
            // biometricHash signs the document hash directly. Otherwise a PrivateKeySignature uses
            // pk.
            if (biometricHash != null) {
                // check if a certificate is given as the input param
                if (chain != null)
                    externalSignature = new IExternalSignature() {
                        @Override
                        public String getEncryptionAlgorithm() {
                            return "RSA";
                        }

                        @Override
                        public String getHashAlgorithm() {
                            return "SHA-256";
                        }

                        // The attribute bytes from PdfPKCS7 are digested with SHA-256 first, so
                        // biometricHash receives a 32-byte digest rather than the raw attributes.
                        @Override
                        public byte[] sign(byte[] hash) throws NoSuchAlgorithmException, JSONException {
                            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                            sha256.update(hash);

                            byte[] connectHashedSign = sha256.digest();
                            byte[] signResponse = biometricHash.sign(connectHashedSign, "SHA256");
                            return signResponse;
                        }
                    };

                // On the biometricHash path the caller's estimatedSize is replaced: 10240 bytes,
                // or 14632 with a timestamp client.
                estimatedSize = 10240;
                if (tsaClient != null)
                    estimatedSize += 4392;
            }
            else {
                externalSignature = new PrivateKeySignature(pk, "SHA-256", null);
            }

            // Reached only on the private-key path with a zero size, and it reads chain.length.
            // For example, a chain of 3 gives 6900 bytes, or 11292 with a TSA.
            if (estimatedSize == 0) {
                if (chain.length > 1)
                    estimatedSize = chain.length * 2300;
                else
                    estimatedSize = 2300;
                if (tsaClient != null)
                    estimatedSize += 4392;
            }

            PdfSignatureAppearance appearance = getSignatureAppearance();
            if (chain != null)
                appearance.setCertificate(chain[0]);

            // A CAdES signature in a PDF 2.0 or later document also declares the ESIC developer
            // extension.
            if (sigtype == CryptoStandard.CADES && getDocument().getPdfVersion().compareTo(PdfVersion.PDF_2_0) >= 0) {
                addDeveloperExtension(PdfDeveloperExtension.ESIC_1_7_EXTENSIONLEVEL2);
            }

            PdfSignature dic = new PdfSignature(PdfName.Adobe_PPKLite,
                    (sigtype == CryptoStandard.CADES ? PdfName.ETSI_CAdES_DETACHED
                            : PdfName.Adbe_pkcs7_detached));
            dic.setReason(appearance.getReason());
            dic.setLocation(appearance.getLocation());
            dic.setSignatureCreator(appearance.getSignatureCreator());
            if (StringUtils.isNotEmpty(appearance.getContact()))
                dic.setContact(appearance.getContact());
            dic.setDate(new PdfDate(getSignDate()));
            // The dictionary must be assigned before preClose, which writes it into the document.
            cryptoDictionary = dic;

            if (certification)
                setCertificationLevel(PdfSigner.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS);

            Map<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
            // The Contents value is hex encoded, so each byte takes two characters plus two for
            // the angle brackets; 10240 bytes reserve 20482.
            exc.put(PdfName.Contents, estimatedSize * 2 + 2);
            preClose(exc);

            // Long.MAX_VALUE keeps computeHash from ever reaching its skip point, so without
            // biometric data the whole range stream is hashed unchanged.
            long rangeEnd = Long.MAX_VALUE;
            long paddingEnd = 0;
            byte[] hmac = null;

            if (biometricDigest != null) {
                long byteRangePosition = this.byteRangeLiteral.getPosition();
                long byteRangeLength = this.byteRangeLiteral.getBytesCount();
                long contentsPosition = this.contentsLiteral.getPosition();
                // The literal is "(", the Base64 text, the 43 placeholder bytes and ")". Its start
                // plus its length minus 44 is the placeholder's file offset; a literal at 1000
                // with 400 bytes gives 1356.
                paddingEnd = byteRangePosition + byteRangeLength - 43 - 1;
                // The range stream leaves out the Contents value, so shift the offset when it comes first
                rangeEnd = (contentsPosition < byteRangePosition)
                        ? paddingEnd - this.contentsLiteral.getBytesCount()
                        : paddingEnd;

                // The placeholder bytes are skipped and nothing is put in their place. SHA-256
                // yields 32 bytes, whose Base64 form is 44 characters with one '='; stripped, that
                // is exactly the 43 bytes reserved.
                byte[] check = computeHash(biometricDigest, getRangeStream(), rangeEnd, 43, null);
                hmac = encodeBase64NoPadding(check);

                if (hmac.length != 43) {
                    throw new IllegalArgumentException("Unexpected connect hash length " + hmac.length + "<>43");
                }
            }

            MessageDigest messageDigest = externalDigest.getMessageDigest("SHA-256");
            // The document hash swaps the placeholder for the connect hash, so it matches the file
            // as it will be once hmac is written after close.
            byte[] hash = computeHash(messageDigest, getRangeStream(), rangeEnd, 43, hmac);

            byte[] pkcs7encoded;
            if (externalSignature != null) {
                // The attribute bytes are signed externally and the result is injected as the
                // external digest before the container is encoded.
                PdfPKCS7 sgn = new PdfPKCS7(null, chain, "SHA-256", null, externalDigest, false);
                byte[] sh = sgn.getAuthenticatedAttributeBytes(hash, sigtype, null, null);
                sgn.setExternalDigest(externalSignature.sign(sh), null, externalSignature.getEncryptionAlgorithm());

                try {
                    pkcs7encoded = sgn.getEncodedPKCS7(hash, sigtype, tsaClient, null, null);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    // A failure is classed as TSA when the stack trace text mentions
                    // getTSAResponse, and as UNKNOWN otherwise; either way it surfaces as
                    // TimestampException.
                    TimestampException.ErrorType errorType = sw.toString().contains("getTSAResponse")
                        ? TimestampException.ErrorType.TSA : TimestampException.ErrorType.UNKNOWN;
                    throw new TimestampException(errorType, e);
                }
            } else {
                pkcs7encoded = biometricHash.sign(hash, "SHA-256");
            }

            log.info("PKCS7 data length: {}, estimated: {}", pkcs7encoded.length, estimatedSize);
            // The container must fit the space reserved in preClose; a larger one cannot be
            // written into the fixed-size gap.
            if (estimatedSize < pkcs7encoded.length) {
                throw new TimestampException(TimestampException.ErrorType.UNKNOWN,
                        new ArrayIndexOutOfBoundsException("Not enough space for PKCS7 data"));
            }

            // The array is zero-padded to the reserved size, so its hex form fills the gap
            // exactly.
            byte[] pkcs7EncodedWithPadding = new byte[estimatedSize];
            System.arraycopy(pkcs7encoded, 0, pkcs7EncodedWithPadding, 0, pkcs7encoded.length);

            PdfDictionary dic2 = new PdfDictionary();
            dic2.put(PdfName.Contents, new PdfString(pkcs7EncodedWithPadding).setHexWriting(true));

            // close writes Contents into the reserved gap and finishes the output, leaving the
            // placeholder bytes as zeros.
            close(dic2);

            // Write the connect hash into the reserved placeholder bytes
            if (hmac != null) {
                // The file is reopened by path to write the 43 hash bytes over the placeholder at
                // paddingEnd. The signature still verifies because its hash was computed with
                // these bytes in place.
                RandomAccessFile rafIf = new RandomAccessFile(outputPath, "rw");
                rafIf.seek(paddingEnd);
                rafIf.write(hmac);
                rafIf.close();
            }

            closed = true;
        }
    }

    /**
     * Computes a hash over the given stream.
     *
     * @param hasher MessageDigest to hash with
     * @param source Input stream
     * @param end Number of bytes to hash before skipping
     * @param skipVal Number of bytes skipped after the first end bytes
     * @param xtra Bytes hashed in place of the skipped ones, may be null
     * @return hash over the stream, in a byte array
     */
    public static byte[] computeHash(MessageDigest hasher, InputStream source, long end,
                                      long skipVal, byte[] xtra) {
        // The stream is read in 8 KiB chunks. The read is shortened so that exactly end bytes are
        // hashed before the skip; for end 10000, 8192 bytes are read and then 1808.
        byte[] b = new byte[8192];
        int n;

        try {
            do {
                int toRead = 8192;
                if (end > 0 && end <= 8192) {
                    toRead = (int) end;
                }
                n = source.read(b, 0, toRead);
                if (n > 0) {
                    hasher.update(b, 0, n);
                    end -= n;
                    // After end reaches zero it turns negative, so this branch and the skip run
                    // once. Later reads use full 8192-byte chunks.
                    if (end == 0) {
                        long skipped = source.skip(skipVal);
                        // A stream that ends inside the skipped region fails rather than producing
                        // a hash of a shorter input.
                        if (skipped < skipVal) {
                            throw new IllegalArgumentException("Not enough data to skip " + skipVal);
                        }
                        if (xtra != null)
                            hasher.update(xtra);
                    }
                }
            } while (n > 0);
            return hasher.digest();
        } catch (Exception e) {
            throw new RuntimeException("Error in getHash", e);
        }
    }

    /**
     * Strips trailing '=' from Base64 output; 32 input bytes give 44 characters with one '=',
     * returned as 43 bytes.
     */
    public final byte[] encodeBase64NoPadding(byte[] input) {
        byte[] base64 = org.apache.commons.codec.binary.Base64.encodeBase64(input);
        int len = base64.length;
        if (base64[len - 1] == '=') {
            do {
                len--;
            } while (base64[len - 1] == '=');
            base64 = Arrays.copyOfRange(base64, 0, len);
        }
        return base64;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setBiometricEncryptor(BiometricEncryptor biometricEncryptor) {
        this.biometricEncryptor = biometricEncryptor;
    }

    @Override
    public void setFieldName(String fieldName) {
        // A null name leaves the field unchanged. getAcroForm is called with creation enabled, so
        // a document without a form gets one.
        if (fieldName != null) {
            PdfAcroForm acroForm = PdfAcroForm.getAcroForm(document, true);
            if (acroForm.getField(fieldName) != null) {
                PdfFormField field = acroForm.getField(fieldName);
                if (PdfName.Sig.equals(field.getFormType())) {
                    // A signature field that already holds a value counts as signed and is
                    // rejected.
                    if (!(field.getValue() == null)) {
                        throw new IllegalArgumentException("Field has been already signed.");
                    }
                    List<PdfWidgetAnnotation> widgetList = field.getWidgets();
                    // Only the first widget sets the appearance's rectangle and page; a field
                    // without widgets keeps the current appearance placement.
                    if (widgetList.size() > 0) {
                        PdfWidgetAnnotation widget = widgetList.get(0);
                        appearance.setPageRect(getWidgetRectangle(widget));
                        appearance.setPageNumber(getWidgetPageNumber(widget));
                    }
                } else {
                    throw new IllegalArgumentException("Field type is not a signature field type.");
                }
            }
            // A name not found in the form is accepted as is.
            this.fieldName = fieldName;
        }
    }
}
