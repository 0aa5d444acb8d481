/*
 * Wraps a stream and tallies the bytes passed through both write methods in count; finish only
 * flushes, while close closes the wrapped stream and rethrows its IOException unchecked.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Counts the bytes written through it to the zip file.
 */
public class CountingOutputStream extends OutputStream {
    public final OutputStream out;
    public long count;

    public CountingOutputStream(OutputStream out) {
        this.out = out;
    }

    public long count() {
        return count;
    }

    public void finish() throws IOException {
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        // Counted only after the wrapped write returns, so a write that throws leaves count
        // unchanged.
        count++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // Adds len rather than b.length: writing 10 bytes from offset 4 of a 100-byte array adds
        // 10.
        count += len;
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
