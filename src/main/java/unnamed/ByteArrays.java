package unnamed;

/**
 * Copies of byte arrays that extra fields hand out and keep.
 */
public final class ByteArrays {
    private ByteArrays() {
    }

    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }
}
