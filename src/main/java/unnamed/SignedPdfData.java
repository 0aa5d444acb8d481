/*
 * A serializable holder for a signed PDF's path, name and key bytes.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public class SignedPdfData implements Serializable {

    public byte[] key;
    public String signedName;
    public String signedPdfPath;

    public byte[] getKey() {
        return key;
    }

    public String getSignedPdfPath() {
        return signedPdfPath;
    }

    public String getSignedName() {
        return signedName;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setSignedPdfPath(String signedPdfPath) {
        this.signedPdfPath = signedPdfPath;
    }

    /**
     * Reads only the path and key from the SignedPDFpath and Key entries. signedName stays
     * unchanged, and a missing entry sets its field to null.
     */
    public void readBundle(Bundle bundle) {
        setSignedPdfPath(bundle.getString("SignedPDFpath"));
        setKey(bundle.getByteArray("Key"));

    }

    public void setSignedName(String signedName) {
        this.signedName = signedName;
    }
}
