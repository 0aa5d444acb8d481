/*
 * Wraps a javax.crypto Mac as a ByteCipher: init keys it with a secret, process returns the MAC of
 * one message, and getBlockSize reports the MAC length. init must run before process, because an
 * uninitialized Mac throws IllegalStateException.
 */
package unnamed;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HMAC of the named algorithm, used to derive keys.
 */
public class HmacDigest implements ByteCipher {
    public final Mac mac;

    public HmacDigest(String algorithm) {
        try {
            mac = Mac.getInstance(algorithm);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int getBlockSize() {
        return mac.getMacLength();
    }

    @Override
    public byte[] process(byte[] data) {
        // doFinal also resets the Mac, so each call computes the MAC of a fresh message under the
        // same key.
        return mac.doFinal(data);
    }

    @Override
    public void init(byte[] modSecret) {
        try {
            mac.init(new SecretKeySpec(modSecret, mac.getAlgorithm()));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
