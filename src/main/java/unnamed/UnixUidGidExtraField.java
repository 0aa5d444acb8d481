/*
 * Zip extra field 0x7875 holding a Unix user id and group id as unsigned little-endian integers of
 * variable width. The layout is a version byte, a uid size byte, the uid bytes, a gid size byte,
 * then the gid bytes. getLocalFileDataData writes that layout and parseFromLocalFileData reads it,
 * and the central-directory methods reuse both. Ids are BigInteger because a size byte allows up
 * to 255 bytes, and both default to 1000 through reset, which the constructor and both parse
 * methods call first.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigInteger;

public class UnixUidGidExtraField implements ExtraField, Cloneable, Serializable {

    public static final ZipShort TYPE_ID = new ZipShort(0x7875);
    public static final BigInteger THOUSAND = BigInteger.valueOf(1000);

    public int version = 1;

    public BigInteger uid;
    public BigInteger gid;

    public UnixUidGidExtraField() {
        reset();
    }

    /**
     * Removes leading zero bytes, such as the sign byte BigInteger.toByteArray adds, while keeping
     * at least one byte. For example, 255 gives {0x00,0xFF}, which becomes {0xFF}, and 1000 gives
     * {0x03,0xE8}, which is unchanged. Null is returned as is.
     */
    public static byte[] trimLeadingZeros(final byte[] data) {
        if (data == null) {
            return data;
        }
        int pos = 0;
        for (final int len = data.length; pos < len && data[pos] == 0; pos++) {
            // just skipping the leading zeros
        }
        final byte[] tmp = new byte[Math.max(1, data.length - pos)];
        // The remaining bytes are copied to the end of tmp. For an all-zero input, tmp has length
        // 1 and nothing is copied, leaving a single zero.
        System.arraycopy(data, pos, tmp, tmp.length - (data.length - pos),data.length - pos);
        return tmp;
    }

    @Override
    public ZipShort getHeaderId() {
        return TYPE_ID;
    }

    @Override
    public ZipShort getLocalFileDataLength() {
        final byte[] uidBytes = trimLeadingZeros(uid.toByteArray());
        final byte[] gidBytes = trimLeadingZeros(gid.toByteArray());
        // The 3 covers the version byte and the two size bytes. With both ids at 1000 the length
        // is 3+2+2=7.
        return new ZipShort(3 + uidBytes.length + gidBytes.length);
    }

    @Override
    public void parseFromLocalFileData(byte[] buffer, int offset, final int length) {
        reset();
        // Requires room for at least the three fixed bytes, all inside the buffer.
        if (offset < 0 || length < 3 || length > buffer.length - offset) {
            throw new IllegalArgumentException("0x7875 extra field invalid: length " + length
                    + " at offset " + offset + " does not fit into " + buffer.length + " bytes");
        }
        version = ByteConverter.toUnsignedInt(buffer[offset++]);

        // BigInteger sign is +1 which means positive value.
        int uidLength = ByteConverter.toUnsignedInt(buffer[offset++]);
        // The 3 stands for the version byte and both size bytes, so the uid bytes must fit
        // alongside them.
        if (uidLength + 3 > length) {
            throw new IllegalArgumentException("0x7875 extra field invalid: uid size " + uidLength
                    + " does not fit into " + length + " bytes");
        }
        final byte[] uidBytes = new byte[uidLength];
        System.arraycopy(buffer, offset, uidBytes, 0, uidLength);
        offset += uidLength;
        // Reversing turns the stored little-endian bytes into BigInteger's big-endian order. For
        // example, E8 03 becomes 03 E8, which is 1000. Signum 1 keeps a high top bit from making
        // the value negative.
        uid = new BigInteger(1, ByteConverter.reverse(uidBytes));

        int gidLength = ByteConverter.toUnsignedInt(buffer[offset++]);
        // This checks all fixed bytes plus both ids against the declared length.
        if (uidLength + 3 + gidLength > length) {
            throw new IllegalArgumentException("0x7875 extra field invalid: gid size " + gidLength
                    + " does not fit into " + length + " bytes");
        }
        final byte[] gidBytes = new byte[gidLength];
        System.arraycopy(buffer, offset, gidBytes, 0, gidLength);
        gid = new BigInteger(1, ByteConverter.reverse(gidBytes));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public byte[] getLocalFileDataData() {
        final byte[] uidBytes = uid.toByteArray();
        final byte[] gidBytes = gid.toByteArray();
        final byte[] uidBytes1 = trimLeadingZeros(uidBytes);
        final byte[] gidBytes1 = trimLeadingZeros(gidBytes);
        // The same size that getLocalFileDataLength reports.
        byte[] data = new byte[3 + uidBytes1.length + gidBytes1.length];

        // the ids are stored little-endian
        ByteConverter.reverse(uidBytes1);
        ByteConverter.reverse(gidBytes1);

        // toSignedByte lets values from 128 to 255 fit into a Java byte.
        data[0] = ByteConverter.toSignedByte(version);

        data[1] = ByteConverter.toSignedByte(uidBytes1.length);
        System.arraycopy(uidBytes1, 0, data, 2, uidBytes1.length);

        int pos = 2 + uidBytes1.length;
        data[pos++] = ByteConverter.toSignedByte(gidBytes1.length);
        System.arraycopy(gidBytes1, 0, data, pos, gidBytes1.length);

        return data;
    }

    @Override
    public byte[] getCentralDirectoryData() {
        return getLocalFileDataData();
    }

    @Override
    public boolean equals(final Object o) {
        // Compares the version and both ids by value, the same fields hashCode mixes.
        return o instanceof UnixUidGidExtraField &&
                version == ((UnixUidGidExtraField) o).version &&
                uid.equals(((UnixUidGidExtraField) o).uid) &&
                gid.equals(((UnixUidGidExtraField) o).gid);
    }

    @Override
    public ZipShort getCentralDirectoryLength() {
        return getLocalFileDataLength();
    }

    @Override
    public void parseFromCentralDirectoryData(byte[] buffer, int offset, int length) {
        reset();
        parseFromLocalFileData(buffer, offset, length);
    }

    @Override
    public int hashCode() {
        // Rotating the uid hash keeps equal uid and gid values from cancelling each other out in
        // the XOR.
        int hc = -1234567 * version;
        hc ^= Integer.rotateLeft(uid.hashCode(), 16);
        hc ^= gid.hashCode();
        return hc;
    }

    public final void reset() {
        // Both ids share the same immutable constant.
        gid = uid = THOUSAND;
    }

    @Override
    public String toString() {
        return "0x7875 Zip Extra Field: UID=" + uid + " GID=" + gid;
    }
}
