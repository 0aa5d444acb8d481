/*
 * Small file-system helpers plus a process-wide cache directory set through setCacheDir.
 */
package unnamed;

import java.io.File;

public final class FileAccess {

    public static File cacheDir;

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public static boolean canRead(File file) {
        return file != null && file.exists() && file.canRead();
    }

    /**
     * True if dir already is a directory or could be created together with its parents.
     */
    public static boolean prepareDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Removes children depth-first before the directory itself; only the final delete decides the
     * result.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
