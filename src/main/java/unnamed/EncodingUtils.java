package unnamed;

import org.apache.http.Consts;
import org.apache.http.util.Args;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {

    /**
     * Encodes the specified string into a sequence of bytes using UTF-8.
     *
     * @param string The string to encode.
     * @return The encoded string.
     */
    public static byte[] getBytesUtf8(final String string) {
        Args.notNull(string, "Input");
        // The Charset overload throws no checked exception, unlike the overload that takes a
        // charset name.
        return string.getBytes(Consts.UTF_8);
    }

    /**
     * Encodes the specified string into a sequence of bytes.
     *
     * @param string  The string to encode.
     * @param charset The charset.
     * @return The bytes.
     */
    public static byte[] getBytes(final String string, final String charset) {

        Args.notNull(string, "Input");
        Args.notEmpty(charset, "Charset");

        try {
            return string.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back silently to the platform default charset, so the
            // bytes can differ between devices.
            return string.getBytes();
        }
    }
}
