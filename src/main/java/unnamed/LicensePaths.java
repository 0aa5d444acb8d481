package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the licence-related files live, and the key of the encrypted settings. The key is not
 * part of this code base, so there is none: encrypted settings stay closed.
 */
public final class LicensePaths {

    public static byte[] decodeKey() {
        return null;
    }

    /**
     * The encrypted settings file that an import reads, in the external licence folder.
     */
    public static String getExternalLicenseDirPath(Context context) {
        return new File(StorageDirs.getLicenseDir(context, false), "preferences.dat").getPath();
    }

    /**
     * The app's default shared preferences file.
     */
    public static String getPreferencesPath(Context context) {
        return new File(context.getApplicationInfo().dataDir,
                "shared_prefs/" + context.getPackageName() + "_preferences.xml").getPath();
    }
}
