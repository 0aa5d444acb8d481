/*
 * Describes a zip extra field that reports its header id, its lengths and its bytes for both the
 * local file header and the central directory, and can parse itself from either.
 */
package unnamed;

import java.util.zip.ZipException;

public interface ExtraField {

    public ZipShort getHeaderId();

    public ZipShort getLocalFileDataLength();

    public ZipShort getCentralDirectoryLength();

    public byte[] getLocalFileDataData();

    public byte[] getCentralDirectoryData();

    public void parseFromLocalFileData(byte[] data, int offset, int length)
        throws ZipException;

    public void parseFromCentralDirectoryData(byte[] buffer, int offset,
                                              int length)
        throws ZipException;

}
