/*
 * Every getter picks a base folder from the Context, may append a fixed sub-folder name, and
 * passes the File through prepare. The internal flag, handed down to getStorageDir, chooses the
 * base; getCacheFolder uses the cache folder instead.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: public ones under its external files folder, private ones under its files folder.
 * Each getter makes the folder when it is missing.
 */
public final class StorageDirs {

    public static File getStorageDir(Context context) {
        return getStorageDir(context, false);
    }

    public static File getStorageDir(Context context, boolean internal) {
        // getExternalFilesDir gives null when shared storage is unavailable, and the files folder
        // is then used. Even a request for the external base can therefore land in private
        // storage.
        File dir = internal ? context.getFilesDir() : context.getExternalFilesDir(null);
        return prepare(dir != null ? dir : context.getFilesDir());
    }

    public static File getDir(Context context, String name, boolean internal) {
        return prepare(new File(getStorageDir(context, internal), name));
    }

    public static File getPrivateDir(Context context) {
        return getStorageDir(context, true);
    }

    public static File getExternalDir(Context context) {
        return getStorageDir(context, false);
    }

    public static File getBackupDir(Context context) {
        return getDir(context, "Backup", false);
    }

    public static File getLogDir(Context context) {
        return getDir(context, "Log", false);
    }

    public static File getLicenseDir(Context context, boolean internal) {
        return getDir(context, "License", internal);
    }

    public static File getOutboxDir(Context context) {
        return getDir(context, "Outbox", false);
    }

    public static File getCacheFolder(Context context) {
        return prepare(new File(context.getCacheDir(), "pages"));
    }

    private static File prepare(File dir) {
        // The mkdirs result is ignored, being false both for an existing folder and for a failure,
        // so a returned folder may still not exist.
        dir.mkdirs();
        return dir;
    }
}
