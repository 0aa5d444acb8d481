/*
 * Stores each value passed through SignatureBuilder in a plain field for one named form field, and
 * exposes the fields through getters that are read when the document is signed. Several setters
 * write the same field, so the last call wins. build and finish do nothing. startSignature and
 * beginSignature stamp the current time.
 */
package unnamed;

import com.itextpdf.signatures.TSAClientBouncyCastle;

import java.util.Date;

/**
 * The SignatureBuilder PdfFormDocument signs with. The texts under the image are the display text
 * and the reason (the date text); the time-stamp server comes from the saved settings' signature
 * type.
 */
public class SignatureParams implements SignatureBuilder {
    /**
     * Final and set only by the constructor, so one instance serves one field; every other field
     * starts null and is filled by the setters.
     */
    public final String fieldName;
    /**
     * Written by setText and also by setTimestamp, and reset to null by clear.
     */
    public String reason;
    public String displayName;
    public String label;
    public String title;
    public String location;
    public String subjectName;
    public String signerId;
    /**
     * Null until startSignature, beginSignature or setSignDate fills it; clear leaves it as it is.
     */
    public Date signDate;
    /**
     * Holds the string given to setSignatureType; getTsaClient reads it as a time-stamp server
     * URL.
     */
    public String tsaUrl;
    /**
     * Shared by setPkcs12, setCertificate and setSealCertificate, so whichever of them ran last
     * decides the key material.
     */
    public byte[] certificate;
    /**
     * Shared by setLicense and setPassword; the later call wins.
     */
    public String certificatePassword;
    public Pkcs7Signer externalSigner;
    /**
     * Shared by setImage and setImageData.
     */
    public byte[] signatureImage;
    public byte[] biometricData;
    public byte[] biometricKey;
    public byte[] biometricDigest;
    public String product;
    public String version;
    public String signaturePosition;
    public String signatureNote;

    public SignatureParams(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Resets only the texts, the image and the three biometric values. The field name, signer
     * details, date, key material, password, external signer and time-stamp setting survive a
     * clear.
     */
    @Override
    public void clear() {
        reason = null;
        displayName = null;
        signatureImage = null;
        biometricData = null;
        biometricKey = null;
        biometricDigest = null;
    }

    @Override
    public void startSignature() {
        signDate = new Date();
    }

    /**
     * Same as startSignature: both take the current time and overwrite any date given to
     * setSignDate.
     */
    @Override
    public void beginSignature() {
        startSignature();
    }

    /**
     * Nothing to assemble, since the getters read the fields directly.
     */
    @Override
    public void build() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void setText(String text) {
        reason = text;
    }

    @Override
    public void setDisplayText(String displayText) {
        displayName = displayText;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public void setSignerName(String signerName) {
        subjectName = signerName;
    }

    @Override
    public void setSignerId(String signerId) {
        this.signerId = signerId;
    }

    @Override
    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    @Override
    public void setTimestamp(String timestamp) {
        reason = timestamp;
    }

    @Override
    public void setPkcs12(byte[] pkcs12) {
        certificate = pkcs12;
    }

    @Override
    public void setLicense(String password) {
        certificatePassword = password;
    }

    @Override
    public void setPassword(String password) {
        certificatePassword = password;
    }

    @Override
    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    @Override
    public void setSealCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    @Override
    public void setSealSigner(Pkcs7Signer signer) {
        externalSigner = signer;
    }

    @Override
    public void setImage(byte[] image) {
        signatureImage = image;
    }

    @Override
    public void setImageData(byte[] image) {
        signatureImage = image;
    }

    @Override
    public void setBiometricData(byte[] biometricData) {
        this.biometricData = biometricData;
    }

    @Override
    public void setBiometricKey(byte[] biometricKey) {
        this.biometricKey = biometricKey;
    }

    @Override
    public void setBiometricDigest(byte[] digest) {
        biometricDigest = digest;
    }

    @Override
    public void setProduct(String product) {
        this.product = product;
    }

    @Override
    public void setVersionInfo(String version) {
        this.version = version;
    }

    @Override
    public void setSignatureType(String type) {
        tsaUrl = type;
    }

    @Override
    public void setSignaturePosition(String position) {
        signaturePosition = position;
    }

    @Override
    public void setSignatureNote(String note) {
        signatureNote = note;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getLocation() {
        return location;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getReason() {
        return reason;
    }

    public byte[] getSignatureImage() {
        return signatureImage;
    }

    public Pkcs7Signer getExternalSigner() {
        return externalSigner;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getCertificatePassword() {
        return certificatePassword;
    }

    public Date getSignDate() {
        return signDate;
    }

    /**
     * Builds a new client on every call; a null or empty tsaUrl yields null instead of a client.
     */
    public TSAClientBouncyCastle getTsaClient() {
        return StringUtils.isEmpty(tsaUrl) ? null : new TSAClientBouncyCastle(tsaUrl);
    }

    /**
     * Read by signDocument as the signature filter: none, so the signature keeps Adobe.PPKLite.
     */
    public String getHashAlgorithm() {
        return null;
    }

    public byte[] getBiometricData() {
        return biometricData;
    }

    public byte[] getBiometricKey() {
        return biometricKey;
    }

    /**
     * Read by signDocument as the version: the app's version headers.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Read by signDocument as the checksum: the digest of the biometric key.
     */
    public String getBiometricDigestHex() {
        // Lowercase hex through commons-codec, two characters per byte, so a 32-byte digest gives
        // 64 characters; a null digest stays null.
        return biometricDigest == null ? null : org.apache.commons.codec.binary.Hex.encodeHexString(biometricDigest);
    }
}
