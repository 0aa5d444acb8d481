/*
 * Deletes a directory tree depth-first: deleteContents descends into each subdirectory before
 * deleting that child, and deleteRecursively empties a file and then deletes it.
 */
package unnamed;

import java.util.List;

public class FileDeleter {
    public static void deleteContents(VirtualFile file) {
        List<VirtualFile> children = file.getChildren();
        if (children != null) {
            for (VirtualFile child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                child.delete();
            }
        }
    }

    public static boolean deleteRecursively(VirtualFile file) {
        deleteContents(file);
        return file.delete();
    }
}
