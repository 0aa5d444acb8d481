package unnamed;

public final class FileNames {

    /**
     * The name shown in a file list: the last path segment.
     */
    public static String displayName(String name) {
        return org.apache.commons.io.FilenameUtils.getName(name);
    }
}
