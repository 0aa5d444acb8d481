/*
 * Holds the three-key state of traditional ZIP password encryption. initKeys seeds the keys and
 * mixes in the password bytes, updateKeys advances all three keys by one byte, and decryptByte
 * derives the next keystream byte from the third key. initKeys must run before the other two
 * methods.
 */
package unnamed;

public class ZipCrypto {
    public static final int[] CRC_TABLE = new int[256];
    public final int[] keys = new int[3];

    // CRC-32 lookup table for the reversed polynomial 0xEDB88320
    static {
        for (int i = 0; i < 256; i++) {
            int r = i;
            for (int j = 0; j < 8; j++) {
                int shifted;
                boolean lowBitSet = (r & 1) == 1;
                shifted = r >>> 1;
                if (lowBitSet) {
                    r = shifted ^ -306674912;
                } else {
                    r = shifted;
                }
            }
            CRC_TABLE[i] = r;
        }
    }

    /**
     * One table-driven CRC-32 step. The & 255 keeps the index within 0..255 even though b is
     * sign-extended when promoted to int.
     */
    public final int updateCrc(int crc, byte b) {
        return ((CRC_TABLE[(crc ^ b) & 255] ^ (crc >>> 8)));
    }

    public byte decryptByte() {
        // Uses only the low 16 bits of the third key; the byte returned is bits 8 to 15 of i * (i
        // ^ 1).
        int i = (this.keys[2] & 65535) | 2;
        return (byte) ((i * (i ^ 1)) >>> 8);
    }

    public void initKeys(char[] password) {
        this.keys[0] = 305419896;
        this.keys[1] = 591751049;
        this.keys[2] = 878082192;
        for (byte b : StreamUtils3.toBytes(password)) {
            updateKeys((byte) (b & 255));
        }
    }

    public void updateKeys(byte symbol) {
        this.keys[0] = updateCrc(this.keys[0], symbol);
        this.keys[1] = this.keys[1] + (this.keys[0] & 255);
        this.keys[1] = (this.keys[1] * 134775813) + 1;
        this.keys[2] = updateCrc(this.keys[2], (byte) (this.keys[1] >> 24));
    }
}
