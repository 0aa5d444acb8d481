package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP/1.1 chunked encoding. Each chunk is a hex size line, the data, then an empty line. The
 * stream ends with "0" and an empty line.
 */
public class ChunkedOutputStream extends OutputStream {

    /**
     * Internal buffer.
     */
    public final byte[] buffer;

    /**
     * Number of bytes written to the buffer.
     */
    public int count = 0;

    /**
     * Underlying stream to write chunks to.
     */
    public final OutputSink outstream;

    /**
     * Indicates whether the {@link #finish()} method has been called - if
     * {@code true} then the chunk terminator has been written.
     */
    public boolean finished = false;

    /**
     * Indicates whether the {@link #close()} method has been called - if
     * {@code true} then this stream should prevent the stream to be written to
     * again.
     */
    public boolean closed = false;

    /**
     * Wraps a <code>Stream</code> and chunks the output.
     *
     * @param bufferSize the minimum number of bytes to write at a time (must
     * be greater than zero)
     * @param stream the output stream to wrap
     */
    public ChunkedOutputStream(final int bufferSize, final OutputSink stream) {
        super();
        this.buffer = new byte[bufferSize];
        this.outstream = stream;
    }

    /**
     * Wraps a <code>Stream</code> and chunks the output with a buffer size of 2048.
     *
     * @param stream the output stream to wrap
     * @deprecated Use {@link #ChunkedOutputStream(int, OutputSink)}
     */
    @Deprecated
    public ChunkedOutputStream(final OutputSink stream) {
        this(2048, stream);
    }

    public void flushCache() throws IOException {
        // Nothing is written when empty, because a zero-size chunk would read as the terminator.
        // Example: 2048 buffered bytes give size line "800".
        if (count > 0) {
            outstream.writeLine(Integer.toHexString(count));
            outstream.write(buffer, 0, count);
            outstream.writeLine("");
            count = 0;
        }
    }

    public void flushCacheWithAppend(byte[] bufferToAppend, int off, int len) throws IOException {
        // Buffered and caller bytes go out as one chunk. Example: count 100, len 3000 gives "c1c"
        // (3100).
        outstream.writeLine(Integer.toHexString(count + len));
        outstream.write(buffer, 0, count);
        outstream.write(bufferToAppend, off, len);
        outstream.writeLine("");
        count = 0;
    }

    public void writeClosingChunk() throws IOException {
        // Write the final chunk.
        outstream.writeLine("0");
        outstream.writeLine("");
    }

    /**
     * Must be called to ensure the internal cache is flushed and the closing
     * chunk is written.
     *
     * @throws IOException in case of an I/O error
     */
    public void finish() throws IOException {
        // Idempotent, so close() after an explicit finish() writes no second terminator.
        if (!finished) {
            flushCache();
            writeClosingChunk();
            finished = true;
        }
    }

    /**
     * Writes the cache out onto the underlying stream
     *
     * @throws IOException in case of an I/O error
     */
    @Override
    public void flush() throws IOException {
        flushCache();
        outstream.flush();
    }

    /**
     * Finishes writing to the underlying stream, but does NOT close the
     * underlying stream.
     *
     * @throws IOException in case of an I/O error
     */
    @Override
    public void close() throws IOException {
        if (!closed) {
            // Set before finish(), so a repeated close does nothing and later writes throw, even
            // if finish() failed.
            closed = true;
            finish();
            // The underlying sink is flushed but never closed here.
            outstream.flush();
        }
    }

    /**
     * Write the specified byte to our output stream.
     *
     * @param b The byte to be written
     * @throws IOException if an input/output error occurs
     */
    @Override
    public void write(final int b) throws IOException {
        if (closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        buffer[count++] = (byte) b;
        // Flushing at exactly full keeps count below buffer.length between calls.
        if (count == this.buffer.length) {
            flushCache();
        }
    }

    /**
     * Write the specified byte buffer to our output stream.
     *
     * @param b The array to be written
     * @throws IOException if an input/output error occurs
     */
    @Override
    public void write(final byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Write the specified byte buffer to our output stream.
     *
     * @param b The buffer to be written
     * @param off Offset from which to start writing bytes
     * @param len Number of bytes to write
     * @throws IOException if an input/output error occurs
     */
    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        if (closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        // Uses >= so a write that exactly fills the space also goes out at once. Since count stays
        // below buffer.length, a zero-length write never reaches the append path, which would emit
        // a "0" terminator.
        if (len >= buffer.length - this.count) {
            flushCacheWithAppend(b, off, len);
        } else {
            System.arraycopy(b, off, buffer, this.count, len);
            this.count += len;
        }
    }
}
