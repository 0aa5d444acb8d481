package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Turns bytes into a string.
 */
public interface StringDecoder {
    String decode(byte[] buff) throws UnsupportedEncodingException;
}
