package unnamed;

import android.content.Context;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Writes the app's preferences file, encrypted, to the place PreferencesImporter reads it from.
 */
public class PreferencesExporter {

    public static final Logger2 LOG = new Logger2("PreferencesExporter");

    public final Context context;

    public PreferencesExporter(Context context) {
        this.context = context;
    }

    public void export() {
        try {
            byte[] bytes = FileUtils.readFileToByteArray(new File(LicensePaths.getPreferencesPath(context)));
            byte[] encrypted = Crypto.encrypt(bytes, LicensePaths.decodeKey(), null, 0);
            FileUtils.writeByteArrayToFile(new File(LicensePaths.getExternalLicenseDirPath(context)), encrypted);
            PopupHelper.showLongToast(context, context.getString(StringResources.preferencesExported));
        } catch (Exception e) {
            LOG.errorWithException("Error export preferences", e);
            PopupHelper.showLongToast(context, context.getString(StringResources.preferencesExportFailed) + e.getMessage());
        }
    }
}
