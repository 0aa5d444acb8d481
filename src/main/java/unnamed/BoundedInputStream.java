/*
 * Caps how many bytes the three-argument read returns at limit and counts consumed bytes in
 * position, with a limit of -1 meaning no cap. The single-byte and whole-array reads go through
 * that method. readFully and fillBuffer call the wrapped stream directly, so the bytes they take
 * are not counted in position.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BoundedInputStream extends InputStream {

    private static final int EOF = -1;

    public long position = 0;
    public long limit;
    public InputStream in;
    public byte[] singleByte = new byte[1];

    public BoundedInputStream(InputStream in, long size) {
        this.in = in;
        this.limit = size;
    }

    /**
     * One read, then fillBuffer continues from whatever arrived, with EOF counted as 0. For
     * example, a 10-byte array that gets 4 bytes resumes at offset 4. It throws if the array is
     * still not full.
     */
    public int readFully(byte[] bytes) throws IOException {
        int read = in.read(bytes);
        if(read != bytes.length){
            read = fillBuffer(bytes, Math.max(read, 0));
            if(read != bytes.length){
                throw new IOException("Cannot read fully into byte buffer");
            }
        }
        return read;
    }

    /**
     * Stops when the array is full, at EOF, or after 15 read calls, and calls returning 0 count
     * toward that. It returns the end index (offset plus bytes added), not the number of bytes
     * added.
     */
    public final int fillBuffer(byte[] bytes, int offset) throws IOException {
        int toRead = bytes.length - offset;
        int inc = 0;
        int end = offset;
        int retry = 0;
        int maxRetry = 15;
        while(end < bytes.length && inc != EOF && retry < maxRetry){
            inc = in.read(bytes, end, toRead);
            if(inc > 0){
                end += inc;
                toRead -= inc;
            }
            retry += 1;
        }

        return end;
    }

    public void close() throws IOException {
        in.close();
    }

    public int read() throws IOException {
        if(read(singleByte) == EOF) {
            return EOF;
        } else {
            // Masking keeps byte values in 0-255, so 0xFF is not mistaken for EOF (-1).
            return singleByte[0] & 0xFF;
        }
    }

    public int read(byte[] b) throws IOException {
        return read(b,0,b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // A limit of -1 disables the cap.
        if (limit != EOF) {
            if (position >= limit) {
                return EOF;
            }
            // For example, limit 100 and position 95 shrink a len of 10 to 5. The narrowed value
            // is below len, so the int cast cannot overflow.
            if (len > limit - position) {
                len = (int)(limit - position);
            }
        }
        int read = in.read(b, off, len);
        if (read>0) {
            position += read;
        }
        return read;
    }
}
