package unnamed;

import java.io.IOException;

/**
 * Decrypts the bytes of a zip entry in place as they are read.
 */
public interface Decrypter {
    int decrypt(byte[] buff, int start, int len) throws IOException;
}
