/*
 * Path helpers: one returns a file's parent directory, creating it when the file is missing, and
 * one accepts paths that end in .pdf or .zip.
 */
package unnamed;

import java.io.File;

public class FileUtils2 {
    public static File ensureParentDirectory(File filePath) {
        if (filePath.exists()) {
            return filePath.getParentFile();
        }
        String path = filePath.getPath();
        // A path without a separator makes substring throw.
        path = path.substring(0, path.lastIndexOf(File.separator));
        File parentDir = new File(path);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return parentDir;
    }

    public static boolean isSupportedFile(String path) {
        return path.endsWith(".pdf") || path.endsWith(".zip");
    }
}
