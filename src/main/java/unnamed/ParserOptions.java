package unnamed;

import java.io.File;

/**
 * Multipart parsing limits: the size kept in memory and the folder for larger items.
 */
public class ParserOptions {

    public final int sizeThreshold;
    public final File repository;

    public ParserOptions(int sizeThreshold, File repository) {
        this.sizeThreshold = sizeThreshold;
        this.repository = repository;
    }
}
