package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Exports the settings (PreferencesExporter) at construction; tells whether the exported file was
 * written and where it is.
 */
public class SettingsExporter {

    public final String path;
    public final boolean success;

    public SettingsExporter(Context context) {
        File file = new File(LicensePaths.getExternalLicenseDirPath(context));
        long before = file.lastModified();
        new PreferencesExporter(context).export();
        path = file.getPath();
        success = file.isFile() && file.lastModified() != before;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }
}
