/*
 * Reads and writes 16-, 32- and 64-bit integers in little-endian byte order, from streams,
 * RandomAccessFile or byte arrays. Decoding and encoding go through three reusable scratch buffers
 * owned by the instance. Each result is taken out of its buffer before the call returns, but two
 * threads sharing one instance would overwrite each other's bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class LittleEndianIo {

    public final byte[] shortBuffer = new byte[2];
    public final byte[] intBuffer = new byte[4];
    public final byte[] longBuffer = new byte[8];

    public final void readFully(final InputStream stream, final byte[] buffer, final int len) throws IOException {
        final int read = StreamUtils3.readFully(stream, buffer, 0, len);
        // A short read throws EndOfStreamException instead of returning a partly filled value.
        if (read != len) {
            throw new EndOfStreamException("Could not fill buffer");
        }
    }

    public int readInt(final InputStream stream) throws IOException {
        readFully(stream, intBuffer, 4);
        return decodeInt(intBuffer);
    }

    public int readInt(final RandomAccessFile raf) throws IOException {
        raf.readFully(intBuffer);
        return decodeInt(intBuffer);
    }


    public int decodeInt(byte[] buffer) {
        return decodeIntAt(buffer, 0);
    }

    public int decodeIntAt(byte[] buffer, int pos) {
        final int i1 = buffer[pos] & 0xff;
        final int i2 = buffer[pos + 1] & 0xff;
        final int i3 = buffer[pos + 2] & 0xff;
        final int i4 = buffer[pos + 3] & 0xff;
        // The first byte is the least significant. Bytes 01 02 03 04 give 0x04030201, and FF FF FF
        // FF gives -1 because the last byte carries the sign.
        return ((i4 << 24) | (i3 << 16) | (i2 << 8) | i1);
    }


    public long readLong(final InputStream stream) throws IOException {
        readFully(stream, this.longBuffer, this.longBuffer.length);
        return decodeLong(this.longBuffer, 0);
    }

    public long readLong(final InputStream stream,final int n) throws IOException {
        final byte[] buffer = longBuffer;
        // Clearing first leaves the bytes that are not read as zero. With n = 3 and bytes 10 20
        // 30, the result is 0x302010.
        clear(buffer);
        readFully(stream, buffer, n);
        return decodeLong(buffer, 0);
    }

    public long readLong(final RandomAccessFile raf) throws IOException {
        raf.readFully(longBuffer);
        return decodeLong(longBuffer, 0);
    }

    public long readLong(final RandomAccessFile raf,final int n) throws IOException {
        final byte[] buffer = longBuffer;
        clear(buffer);
        raf.readFully(buffer, 0, n);
        return decodeLong(buffer, 0);
    }

    public long decodeLong(byte[] buffer, int pos) {
        // When fewer than eight bytes follow pos, the scratch buffer is zeroed so the missing high
        // bytes read as zero.
        if (buffer.length - pos < 8) {
            clear(this.longBuffer);
        }

        // readLong passes longBuffer itself here. That copy is onto the same array, which
        // System.arraycopy handles.
        System.arraycopy(buffer, pos, this.longBuffer, 0, buffer.length < 8 ? buffer.length - pos : 8);

        long result = 0;
        // longBuffer[7] is shifted in first, so after seven shifts it ends up in the top byte and
        // longBuffer[0] in the lowest.
        result |= (this.longBuffer[7] & 255);
        result <<= 8;
        result |= (this.longBuffer[6] & 255);
        result <<= 8;
        result |= (this.longBuffer[5] & 255);
        result <<= 8;
        result |= (this.longBuffer[4] & 255);
        result <<= 8;
        result |= (this.longBuffer[3] & 255);
        result <<= 8;
        result |= (this.longBuffer[2] & 255);
        result <<= 8;
        result |= (this.longBuffer[1] & 255);
        result <<= 8;
        result |= (this.longBuffer[0] & 255);
        return result;

    }


    public int readShort(final InputStream stream) throws IOException {
        readFully(stream, this.shortBuffer,this.shortBuffer.length);
        return decodeShort(shortBuffer, 0);
    }

    public int readShort(final RandomAccessFile raf) throws IOException {
        raf.readFully(shortBuffer);
        return decodeShort(shortBuffer,0);
    }

    public int decodeShort(byte[] buffer, int pos) {
        final int i1 = buffer[pos] & 0xff;
        final int i2 = buffer[pos + 1] & 0xff;
        // The result is unsigned, from 0 to 65535. Bytes FF FF give 65535, not -1.
        return ((i2 << 8) | i1);
    }

    public final void clear(final byte[] buffer) {
        Arrays.fill(buffer, (byte) 0);
    }

    public void writeInt(final OutputStream raf, final int value) throws IOException {
        encodeInt(intBuffer, 0, value);
        // All four buffer bytes are written, even though only the int was encoded.
        raf.write(intBuffer);
    }

    public void encodeInt(byte[] buffer,int offset, final int value) {
        // Writing the same byte layout that decodeIntAt reads makes encoding and decoding
        // round-trip.
        buffer[offset+3] = (byte) (value >>> 24);
        buffer[offset+2] = (byte) (value >>> 16);
        buffer[offset+1] = (byte) (value >>> 8);
        buffer[offset] = (byte) (value & 0xff);
    }

    public void writeLong(final OutputStream raf, final long value) throws IOException {
        encodeLong(longBuffer,0,value);
        raf.write(longBuffer);
    }

    public void encodeLong(final byte[] buffer,int offset, final long value) {
        buffer[offset+7] = (byte) (value >>> 56);
        buffer[offset+6] = (byte) (value >>> 48);
        buffer[offset+5] = (byte) (value >>> 40);
        buffer[offset+4] = (byte) (value >>> 32);
        buffer[offset+3] = (byte) (value >>> 24);
        buffer[offset+2] = (byte) (value >>> 16);
        buffer[offset+1] = (byte) (value >>> 8);
        buffer[offset] = (byte) (value & 0xff);
    }

    public void writeShort(final OutputStream raf, final int value) throws IOException {
        encodeShort(shortBuffer, 0, value);
        raf.write(shortBuffer);
    }

    public void encodeShort(byte[] buffer, int offset, final int value) {
        // Only the low 16 bits of value are kept. Higher bits are dropped.
        buffer [offset+1] = (byte) (value >>> 8);
        buffer [offset] = (byte) (value & 0xff);
    }
}
