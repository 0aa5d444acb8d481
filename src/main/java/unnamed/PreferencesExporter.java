/*
 * Backs up the app's license material. The certificate and seal files are copied from the storage
 * dir into the export dir. The preferences file is then read, encrypted with the key from
 * LicensePaths and written out, and a toast tells the user whether the export worked.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.common.cryptoutils.Crypto;
import com.cyroria.signatus.license.LicenseUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * The reverse of PreferencesImporter: copies the certificate and seal to the export folder, then
 * writes the app's preferences file, encrypted, to the place PreferencesImporter reads it from.
 */
public class PreferencesExporter {

    public static final Logger2 LOG = new Logger2("PreferencesExporter");

    public final Context context;

    public PreferencesExporter(Context context) {
        this.context = context;
    }

    /**
     * A missing source file is skipped without error, and the copy keeps the file's modification
     * date.
     */
    public final void exportFile(String fileName, File sourceDir, File destinationDir) throws IOException {
        File sourceFile = new File(sourceDir, fileName);
        if (sourceFile.exists()) {
            FileUtils.copyFileToDirectory(sourceFile, destinationDir, true);
            LOG.info("Exported file " + fileName);
        }
    }

    public void export() {
        try {
            File licenseDir = StorageDirs.getStorageDir(context, true);
            File exportDir = LicenseUtils.getExportDir(context);
            exportFile("signCertificate.p12", licenseDir, exportDir);
            exportFile("seal.cer", licenseDir, exportDir);

            // The copies above happen first, so if reading or encrypting the preferences fails,
            // the certificate and seal stay exported.
            byte[] bytes = FileUtils.readFileToByteArray(new File(LicensePaths.getPreferencesPath(context)));
            byte[] encrypted = Crypto.encrypt(bytes, LicensePaths.decodeKey(), null, 0);
            if (encrypted == null) {
                // Turning a null from encrypt into an exception sends it down the same catch path,
                // so the user sees the failure toast with this message appended.
                throw new IOException(context.getString(StringResources.preferencesNotEncrypted));
            }
            FileUtils.writeByteArrayToFile(new File(LicensePaths.getExternalLicenseDirPath(context)), encrypted);
            PopupHelper.showLongToast(context, context.getString(StringResources.preferencesExported));
        } catch (Exception e) {
            LOG.errorWithException("Error export preferences", e);
            PopupHelper.showLongToast(context, context.getString(StringResources.preferencesExportFailed) + e.getMessage());
        }
    }
}
