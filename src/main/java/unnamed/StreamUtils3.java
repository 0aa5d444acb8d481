package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Zip helpers: an entry's compression method, a password as bytes, and reading until a buffer is full.
 */
public final class StreamUtils3 {
    private StreamUtils3() {
    }

    public static CompressionMethod getCompressionMethod(ZipHeader header) {
        return header.compressionMethod;
    }

    public static byte[] toBytes(char[] password) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    /** Reads until len bytes are read or the stream ends; -1 when it ended before any byte. */
    public static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(b, off + total, len - total);
            if (n == -1) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }
}
