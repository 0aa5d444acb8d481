package unnamed;

/**
 * How a zip entry's data is stored.
 */
public enum CompressionMethod {
    STORE, DEFLATE
}
