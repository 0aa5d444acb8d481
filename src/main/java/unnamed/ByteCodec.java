package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * Byte-level key helpers.
 */
public final class ByteCodec {

    /**
     * A new random AES-256 key.
     */
    public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return generator.generateKey().getEncoded();
    }

    /**
     * The decoder of the hidden licence texts. It holds no key, so nothing is decoded: the result is
     * always null.
     */
    public static String decode(String data, byte[] key) {
        return null;
    }
}
