package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The folder for files handed to other apps: the "work" folder in the cache, which the app's
 * FileProvider exposes (res/xml/file_provider_paths.xml).
 */
public class WorkDirectory {

    public static File resolve(Context context) {
        File dir = new File(context.getCacheDir(), "work");
        dir.mkdirs();
        return dir;
    }
}
