package unnamed;

/**
 * Byte conversions of zip extra fields.
 */
public final class ByteConverter {
    private ByteConverter() {
    }

    /** Reverses the array in place and returns it. */
    public static byte[] reverse(byte[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            byte tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
        return array;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xff;
    }

    public static byte toSignedByte(int i) {
        if (i > 255 || i < 0) {
            throw new IllegalArgumentException("Can only convert non-negative integers between [0,255] to byte: [" + i + "]");
        }
        return (byte) i;
    }
}
