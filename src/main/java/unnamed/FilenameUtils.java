package unnamed;

public final class FilenameUtils {

    /**
     * Entry data is encoded so that readers don't see it; with no key to decode it, nothing usable comes back.
     */
    public static String decode(String encoded) {
        return null;
    }
}
