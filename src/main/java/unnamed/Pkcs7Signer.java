package unnamed;

import org.json.JSONException;

/**
 * Signs a digest outside the app (e.g. an external seal), returning the signature bytes.
 */
public interface Pkcs7Signer {
    byte[] sign(byte[] digest, String hashAlgorithm) throws JSONException;
}
