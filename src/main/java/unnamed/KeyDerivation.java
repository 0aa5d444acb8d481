/*
 * Derives key bytes from a password by an iterated MAC in PBKDF2-style blocks. derive keys the MAC
 * with the password, deriveKey computes as many digest-sized blocks as the requested length needs,
 * and fillBlock chains the MAC over the salt plus a big-endian block counter and XORs every round
 * into the block. Salt, iteration count and algorithm come from the KeySource, and the MAC is
 * built lazily unless one is passed in.
 */
package unnamed;

import java.util.Objects;

public class KeyDerivation {

    public ByteCipher mac;
    public KeySource keySource;

    public KeyDerivation(KeySource keySource) {
        this(keySource, null);
    }

    public KeyDerivation(KeySource keySource, ByteCipher mac) {
        this.keySource = keySource;
        this.mac = mac;
    }

    public final int blockCount(int i, int digestSize) {
        // Ceiling division: 40 bytes with a 32-byte digest gives 1 + 1 = 2 blocks, and 64 gives
        // exactly 2.
        return ((0 < i % digestSize ? 1 : 0) + (i / digestSize));
    }

    public byte[] derive(char[] password, int length) {
        Objects.requireNonNull(password);
        initMac(StreamUtils3.toBytes(password));
        // A zero length means one digest-sized block.
        if (0 == length) {
            length = mac.getBlockSize();
        }
        return deriveKey(mac, keySource.getSalt(), keySource.getIterations(), length);
    }

    public final byte[] deriveKey(ByteCipher mac, byte[] salt, int iterations, int length) {
        if (null == salt) {
            salt = new byte[0];
        }

        int digestSize = mac.getBlockSize();
        int numBlocks = blockCount(length, digestSize);
        int lastLength = length - (numBlocks - 1) * digestSize;
        byte[] result = new byte[numBlocks * digestSize];
        int offset = 0;
        for (int iblock = 1; iblock <= numBlocks; iblock++) {
            fillBlock(result, offset, mac, salt, iterations, iblock);
            offset += digestSize;
        }
        // With length 40 and a 32-byte digest, two blocks fill 64 bytes and lastLength is 8, so
        // the first 40 bytes are kept.
        if (lastLength < digestSize) {
            byte[] trimmed = new byte[length];
            System.arraycopy(result, 0, trimmed, 0, length);
            result = trimmed;
        }
        return result;
    }

    public final void fillBlock(byte[] result, int offset, ByteCipher mac, byte[] salt, int iterations, int iblock) {
        int digestSize = mac.getBlockSize();
        byte[] digest = new byte[digestSize];
        int counterSize = 4;
        byte[] state = new byte[salt.length + counterSize];
        System.arraycopy(salt, 0, state, 0, salt.length);
        int counterOffset = salt.length;
        writeInt(state, counterOffset, iblock);
        // The first round MACs the salt plus counter, each later round MACs the previous output,
        // and digest accumulates the XOR of all rounds; the MAC output must be at least digestSize
        // long for xorInto.
        for (int i = 0; i < iterations; i++) {
            state = mac.process(state);
            xorInto(digest, state);
        }
        System.arraycopy(digest, 0, result, offset, digestSize);
    }

    public final void initMac(byte[] key) {
        if (this.mac == null) {
            this.mac = new HmacDigest(this.keySource.getAlgorithm());
        }
        this.mac.init(key);
    }

    public final void xorInto(byte[] target, byte[] source) {
        for (int i = 0; i < target.length; ++i) {
            target[i] = (byte) ((target[i] ^ source[i]));
        }
    }

    /**
     * Writes the value as four big-endian bytes starting at the given offset.
     */
    public void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value / (256 * 256 * 256));
        bytes[offset + 1] = (byte) (value / (256 * 256));
        bytes[offset + 2] = (byte) (value / 256);
        bytes[offset + 3] = (byte) value;
    }
}
