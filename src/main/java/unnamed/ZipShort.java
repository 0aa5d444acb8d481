/*
 * Immutable unsigned two-byte value that is written and read in little-endian order, low byte
 * first. Two instances are equal when their values match, and the class supports cloning.
 */
package unnamed;

import java.io.Serializable;

public final class ZipShort implements Cloneable, Serializable {

    public final int value;

    public ZipShort(int value) {
        this.value = value;
    }

    public ZipShort(byte[] bytes,
                    int offset) {
        value = getValue(bytes, offset);
    }

    public static byte[] getBytes(int value) {
        byte[] result = new byte[2];
        putShort(value, result, 0);
        return result;
    }

    public static int getValue(byte[] bytes) {
        return getValue(bytes, 0);
    }

    public static int getValue(byte[] bytes,
                        int offset) {
        // Masking with 0xFF00 and 0xFF drops the sign extension of Java bytes, so the result is 0
        // to 65535. Example: bytes 0x34 then 0x12 give 0x1234, that is 4660.
        int value = bytes[offset + 1] << 8 & 0xFF00;
        value += bytes[offset] & 0xFF;
        return value;
    }

    public static void putShort(int value,
                         byte[] buf,
                         int offset) {
        // Only the low 16 bits of value are written; any higher bits are dropped.
        buf[offset] = (byte) (value & 0xFF);
        buf[offset + 1] = (byte) ((value & 0xFF00) >> 8);
    }

    public byte[] getBytes() {
        byte[] result = new byte[2];
        result[0] = (byte) (value & 0xFF);
        result[1] = (byte) ((value & 0xFF00) >> 8);
        return result;
    }

    public int getValue() {
        return value;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cnfe) {
            // The class implements Cloneable, so this cannot happen; it is turned into an
            // unchecked exception to keep clone free of checked exceptions.
            throw new RuntimeException(cnfe);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null
                && o instanceof ZipShort
                && value == ((ZipShort) o).getValue();
    }

    @Override
    public int hashCode() {
        // Equal values give equal hash codes, which matches equals.
        return value;
    }

    @Override
    public String toString() {
        return "ZipShort value: " + value;
    }

}
