/*
 * Byte and text helpers built on one loop. copy moves data in 8 KB chunks until the stream ends,
 * readFully collects it in memory, and the readString overloads decode that array, with UTF-8 as
 * the default. None of them closes the streams it is given; closeQuietly does that and swallows
 * its IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            // Summed into a long, so a copy above 2 GB is still counted right.
            total += n;
        }
        return total;
    }

    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static String readString(InputStream in, Charset charset) throws IOException {
        return new String(readFully(in), charset);
    }

    public static String readString(InputStream in, String charset) throws IOException {
        // Charset.forName throws on an unknown name before any byte is read.
        return readString(in, Charset.forName(charset));
    }

    public static String readString(InputStream in) throws IOException {
        return readString(in, StandardCharsets.UTF_8);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
