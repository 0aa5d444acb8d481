package unnamed;

/**
 * The settings an entry is written with (encryption and compression).
 */
public class EncryptionConfig {
    public CompressionSettings compression = new CompressionSettings();
}
