package unnamed;

/**
 * The key for the app's built-in encrypted values. The key is not part of this code base, so
 * there is none: the values it protects stay closed.
 */
public final class CryptoKeys {

    public static byte[] decodeKey() {
        return null;
    }
}
