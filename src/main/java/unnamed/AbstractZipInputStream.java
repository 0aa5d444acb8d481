/*
 * Reads a ZIP entry's bytes from a bounded source and decrypts them in place, using a decrypter
 * that each subclass builds from the entry header and password. For DEFLATE entries it also keeps
 * a copy of the raw bytes of the latest read in buffer, and caps each read at that buffer's
 * length.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractZipInputStream<T extends Decrypter> extends InputStream {

    public BoundedInputStream source;
    public byte[] buffer;
    public byte[] singleByte = new byte[1];
    public T decrypter;
    public ZipHeader entryHeader;

    /**
     * createDecrypter runs before entryHeader is assigned, so it must use its header argument, not
     * the field.
     */
    public AbstractZipInputStream(final BoundedInputStream source, ZipHeader header, char[] password, int bufferLength) throws IOException {
        this.source = source;
        this.decrypter = createDecrypter(header, password);
        this.entryHeader = header;
        if (StreamUtils3.getCompressionMethod(header).equals(CompressionMethod.DEFLATE)) {
            // For any other compression method buffer stays null, so reads are not capped and
            // nothing is copied.
            this.buffer = new byte[bufferLength];
        }
    }

    public T getDecrypter() {
        return decrypter;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public ZipHeader getEntryHeader() {
        return entryHeader;
    }

    public abstract T createDecrypter(ZipHeader header, char[] password) throws IOException;

    public int readRaw(byte[] buff) throws IOException {
        return source.readFully(buff);
    }

    @Override
    public int read() throws IOException {
        // Goes through the three-argument read with length 1. The 0xff mask turns a byte such as
        // -1 into 255, so only end of stream returns -1.
        int l = read(singleByte);
        if (l == -1) {
            return -1;
        }
        return singleByte[0] & 0xff;
    }

    public void onStreamSet(InputStream stream) throws IOException {

    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (buffer != null && len > buffer.length) {
            len = buffer.length;
        }
        int readLen = StreamUtils3.readFully(source, b, off, len);
        if (readLen > 0) {
            if (buffer != null) {
                // The copy is taken before decryption, so buffer holds the bytes exactly as read
                // from the source.
                System.arraycopy(b, off, buffer, 0, readLen);
            }
            decrypter.decrypt(b, off, readLen);
        }
        return readLen;
    }

    public final void copyToBuffer(byte[] b, int len) {
        if (buffer != null) {
            System.arraycopy(b, 0, buffer, 0, len);
        }
    }
}
