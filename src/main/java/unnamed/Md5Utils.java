/*
 * Computes MD5 digests of byte arrays, as raw bytes or as lowercase hexadecimal text. Each call
 * takes a fresh MessageDigest, so calls share no state, and an unknown algorithm name surfaces as
 * an IllegalArgumentException.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static MessageDigest getDigest(String digestName) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(digestName);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        return digest;
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static byte[] md5(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static String md5Hex(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(md5(data));
    }
}
