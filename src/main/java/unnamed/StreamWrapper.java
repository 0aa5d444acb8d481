/*
 * An InputStream that forwards reads and close to an AbstractZipInputStream delegate. The
 * single-byte read goes through the array read, so a subclass overriding read(byte[], int, int)
 * also controls single-byte reads.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

abstract public class StreamWrapper extends InputStream {

    /**
     * One-byte scratch buffer shared by every read() call on this instance.
     */
    public byte[] singleByte = new byte[1];

    /**
     * The delegate
     */
    public AbstractZipInputStream delegate;

    /**
     * Wraps the given delegate stream.
     */
    public StreamWrapper(AbstractZipInputStream delegate) {
        this.delegate = delegate;
    }

    public void attach(InputStream inputStream) throws IOException {
        // Hands the new source stream to the delegate through onStreamSet.
        delegate.onStreamSet(inputStream);
    }

    /**
     * Returns the delegate's buffer.
     */
    public byte[] getBuffer() {
        return delegate.getBuffer();
    }


    /**
     * A subclass can set the pushback stream. Not all will actually use it.
     */
    public void setPushbackStream(PushbackInputStream pushback) throws IOException {
    }


    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public int read() throws IOException {
        // Masking with 0xff maps the signed byte to 0..255, so a stored byte of -1 returns 255
        // rather than looking like end of stream.
        return read(singleByte) == -1 ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return delegate.read(b, off, len);
    }
}
