/*
 * Holds a ZIP extra field as opaque bytes under a settable header ID, with separate local-file and
 * central-directory payloads. Central-directory reads fall back to the local data when no central
 * payload was parsed or set. Parsing central data also fills the local data if that is still
 * empty.
 */
package unnamed;

public class ByteContent implements ExtraField {

    /**
     * The Header-ID.
     */
    public ZipShort range;
    /**
     * Data of local file data field.
     */
    public byte[] data;
    /**
     * Data of central directory data field.
     */
    public byte[] pending;

    /**
     * Zip Extra Field Header-ID
     */
    public void setRange(ZipShort headerId) {
        this.range = headerId;
    }

    /**
     * Get the Header-ID.
     *
     * @return the Header-ID
     */
    @Override
    public ZipShort getHeaderId() {
        return this.range ;
    }


    public void setData(final byte[] data) {
        this.data = ByteArrays.copy(data);

    }

    @Override
    public byte[] getLocalFileDataData() {
        return ByteArrays.copy(data);
    }

    @Override
    public ZipShort getLocalFileDataLength() {
        byte[] localData = this.data ;
        // A null local payload reports length 0.
        int len = localData != null ? localData.length : 0;
        return new ZipShort(len);
    }

    @Override
    public void parseFromLocalFileData(final byte[] buffer, final int offset, final int length) {
        // Takes exactly length bytes starting at offset; System.arraycopy throws
        // IndexOutOfBoundsException if that range runs past the buffer.
        byte[] tmp = new byte[length];
        System.arraycopy(buffer, offset, tmp, 0, length);
        setData(tmp);
    }

    public void setPending(final byte[] data) {
        this.pending = ByteArrays.copy(data);

    }

    @Override
    public ZipShort getCentralDirectoryLength() {
        if (pending != null) {
            return new ZipShort(pending.length);
        }
        return getLocalFileDataLength();
    }

    @Override
    public byte[] getCentralDirectoryData() {
        if (pending != null) {
            return ByteArrays.copy(pending);
        }
        return getLocalFileDataData();
    }

    @Override
    public void parseFromCentralDirectoryData(final byte[] buffer, final int offset, final int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(buffer, offset, tmp, 0, length);
        setPending(tmp);
        // Local data is filled only when none was set, so an earlier local parse keeps its own
        // bytes.
        if( this.data == null ) {
            setData(tmp);
        }
    }


}
