package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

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

    /**
     * Hex SHA-256 of the salt, when one is given, followed by the data.
     */
    public static String primaryHash(byte[] data, byte[] salt) {
        return hash(DigestUtils.getSha256Digest(), data, salt);
    }

    /**
     * Hex SHA-512 of the salt, when one is given, followed by the data.
     */
    public static String secondaryHash(byte[] data, byte[] salt) {
        return hash(DigestUtils.getSha512Digest(), data, salt);
    }

    private static String hash(MessageDigest digest, byte[] data, byte[] salt) {
        if (salt != null) {
            digest.update(salt);
        }
        return Hex.encodeHexString(digest.digest(data));
    }
}
