/*
 * Implementations collect one signature's parts through setters: texts, signer details, date,
 * time-stamp setting, key material, seal signer, image and biometric data. The lifecycle calls
 * clear, startSignature, beginSignature, build and finish take no arguments. The interface fixes
 * neither their order nor whether two setters share storage, so callers must check the
 * implementation before relying on either.
 */
package unnamed;

import java.util.Date;

/**
 * What a signature is made of, filled by the signing screens before the document adds it.
 */
public interface SignatureBuilder {
    void clear();

    void startSignature();

    void beginSignature();

    void build();

    void finish();

    void setText(String text);

    void setDisplayText(String displayText);

    void setLabel(String label);

    void setTitle(String title);

    void setLocation(String location);

    void setSignerName(String signerName);

    void setSignerId(String signerId);

    void setSignDate(Date signDate);

    void setTimestamp(String tsaUrl);

    void setPkcs12(byte[] pkcs12);

    void setLicense(String password);

    void setPassword(String password);

    void setCertificate(byte[] certificate);

    void setSealCertificate(byte[] certificate);

    void setSealSigner(Pkcs7Signer signer);

    void setImage(byte[] image);

    void setImageData(byte[] image);

    void setBiometricData(byte[] biometricData);

    void setBiometricKey(byte[] biometricKey);

    void setBiometricDigest(byte[] digest);

    void setProduct(String product);

    void setVersionInfo(String version);

    void setSignatureType(String type);

    void setSignaturePosition(String position);

    void setSignatureNote(String note);
}
