package unnamed;

import java.util.zip.Deflater;

/**
 * The deflate level of an entry.
 */
public class CompressionSettings {
    public int level = Deflater.DEFAULT_COMPRESSION;

    public int getLevel() {
        return level;
    }
}
