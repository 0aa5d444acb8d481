package unnamed;

/**
 * The local header of a zip entry, as far as the entry streams read it.
 */
public class ZipHeader {
    public CompressionMethod compressionMethod = CompressionMethod.STORE;
}
