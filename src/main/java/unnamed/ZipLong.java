/*
 * Wraps a 4-byte unsigned value stored little-endian, with conversion to and from byte arrays and
 * a set of predefined signature constants. readLong and writeLong do the byte work, and the
 * constructors, toBytes, fromBytes and getBytes all go through them. Instances are immutable, and
 * equality and hash code use only the value.
 */
package unnamed;

import java.io.Serializable;

public final class ZipLong implements Cloneable, Serializable {

    public static final ZipLong CFH_SIG = new ZipLong(0x2014B50L);

    
    public static final ZipLong LFH_SIG = new ZipLong(0X4034B50L);

    public static final ZipLong DD_SIG = new ZipLong(0X8074B50L);

    
    public static final ZipLong ZIP64_MAGIC = new ZipLong(0xFFFFFFFFL);

    public static final ZipLong SPLIT_SIG = new ZipLong(0X30304B50L);

    public static final ZipLong AED_SIG = new ZipLong(0X08064B50L);

    public final long value;

    public ZipLong(final long value) {
        this.value = value;
    }

    public ZipLong(final byte[] bytes, final int offset) {
        value = ZipLong.readLong(bytes, offset);
    }

    public static byte[] toBytes(final long value) {
        final byte[] result = new byte[4];
        ZipLong.writeLong(value, result, 0);
        return result;
    }

    public static long fromBytes(final byte[] bytes) {
        return ZipLong.readLong(bytes, 0);
    }

    public static long readLong(final byte[] bytes, final int offset) {
        // Each byte is shifted into place and masked so that sign extension cannot leak in. Byte
        // 0x80 at offset+3 gives int 0x80000000, which widens to a negative long, but the
        // 0xFF000000L mask leaves 0x80000000. Bytes {01, 02, 03, 04} read as 0x04030201. The array
        // needs four bytes from offset.
        long value = (bytes[offset + 3] << 24) & 0xFF000000L;
        value += (bytes[offset + 2] << 16) & 0xFF0000;
        value += (bytes[offset + 1] << 8) & 0xFF00;
        value += bytes[offset] & 0xFF;
        return value;
    }

    public static void writeLong(long value, final byte[] buf, int offset) {
        // Writes the low byte first and drops bits above the lowest 32, so 0x104030201 produces
        // the same bytes as 0x04030201; buf needs four bytes from offset.
        buf[offset++] = (byte) (value & 0xFF);
        value = value >> 8;
        buf[offset++] = (byte) (value & 0xFF);
        value = value >> 8;
        buf[offset++] = (byte) (value & 0xFF);
        value = value >> 8;
        buf[offset++] = (byte) (value & 0xFF);
    }

    public byte[] getBytes() {
        return ZipLong.toBytes(value);
    }

    public long getValue() {
        return value;
    }

    @Override
    public Object clone() {
        try {
            // ZipLong implements Cloneable, so super.clone succeeds; the catch is there only
            // because the checked exception must be handled.
            return super.clone();
        } catch (final CloneNotSupportedException cnfe) {
            throw new RuntimeException(cnfe);
        }
    }

    public boolean equals(final Object o) {
        if (o == null || !(o instanceof ZipLong)) {
            return false;
        }
        return value == ((ZipLong) o).getValue();
    }

    public int hashCode() {
        // For values within 32 bits the cast keeps every bit, so values above 0x7FFFFFFF hash
        // negative: 0xFFFFFFFF hashes to -1.
        return (int) value;
    }

    public String toString() {
        return "ZipLong value: " + value;
    }
}
