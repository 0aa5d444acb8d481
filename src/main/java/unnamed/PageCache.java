/*
 * Keeps page files in the app's cache folder, with one file per page named "Page_" plus its index,
 * so page 3 maps to Page_3; clear deletes the folder's direct entries.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class PageCache {

    public File cacheDir;

    public PageCache(Context context) {
        cacheDir = StorageDirs.getCacheFolder(context);
    }

    public void clear() {
        final File[] files = cacheDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and in that case there
        // is nothing to delete.
        if (files == null) return;

        for (File f : files) {
            f.delete();
        }
    }

    public File getPageFile(int pageIndex) {
        String str = "Page_" + pageIndex;
        return new File(this.cacheDir, str);
    }
}
