package unnamed;

/**
 * Holder of the product's password key. The key is hidden and not known here, so nothing is decoded.
 */
public final class UserRegistry {

    public static byte[] decodeKey() {
        return null;
    }
}
