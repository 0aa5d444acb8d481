/*
 * Imports license files and a saved preferences file into the app's own storage.
 * importLicenseFiles renames the first .p12 file in the import directory to signCertificate.p12,
 * then copies it and seal.cer into the private storage directory. importPreferences reads the file
 * at the path from getPassphrase, decrypts it with LicensePaths.decodeKey, overwrites the
 * preferences file, deletes the source, records the import time and restarts the app. Failures are
 * logged and shown in a toast.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroria.signatus.common.cryptoutils.Crypto;
import com.cyroria.signatus.license.LicenseUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class PreferencesImporter {

    public static final Logger2 LOG = new Logger2("PreferencesImporter");

    public final Context context;

    /**
     * Holds the path string from getExternalLicenseDirPath, fetched on the first getPassphrase
     * call and reused for the life of this object.
     */
    public String cachedKey;

    public PreferencesImporter(Context context) {
        this.context = context;
    }
    
    public final byte[] readDecrypted(VirtualFile file) throws IOException {
        byte[] bytes = file.readBytes();
        return Crypto.decrypt(bytes, LicensePaths.decodeKey(), null, 0);
    }
    
    public String getPassphrase() {
        if (cachedKey == null) {
            cachedKey = LicensePaths.getExternalLicenseDirPath(context);
        }

        return cachedKey;
    }
    
    public final void importFile(String fileName, File sourceDir, File destinationDir) {
        File sourceFile = new File(sourceDir, fileName);
        // A missing source file is skipped without a log entry.
        if (sourceFile.exists()) {
            try {
                File destinationFile = new File(destinationDir, fileName);
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                // The true argument keeps the source's last-modified time on the copy.
                FileUtils.copyFileToDirectory(sourceFile, destinationDir, true);
                LOG.info("Imported file " + fileName);
            } catch (IOException exc) {
                // The error is only logged, so importLicenseFiles still goes on to the next file.
                LOG.errorWithException("Failed to import file " + fileName, exc);
            }
        }
    }

    public void importLicenseFiles() {
        File importLicenseDir = LicenseUtils.getImportDir(context);
        File licenseDir = StorageDirs.getStorageDir(context, true);

        // The certificate and seal go to the private storage folder, where the signing code reads
        // them. Nothing is copied when the import directory is that folder itself, since source
        // and destination would be the same file.
        if (!importLicenseDir.getPath().equals(licenseDir.getPath())) {
            // Always returns signCertificate.p12. If the import directory held no .p12 file or the
            // rename failed, importFile finds no such file and copies nothing, unless one by that
            // name was there already.
            String sourceFilename = normalizeCertificateName(importLicenseDir);
            importFile(sourceFilename, importLicenseDir, licenseDir);
            importFile("seal.cer", importLicenseDir, licenseDir);
        }
    }

    public void importPreferences() {
        try {
            VirtualFile source = getPreferencesFile();
            if (!source.exists()) {
                return;
            }
            byte[] bytes = readDecrypted(source);
            FileEntry destination = new FileEntry(
                    LicensePaths.getPreferencesPath(context));
            destination.writeBytes(bytes);

            PopupHelper.showLongToast(context,
                    context.getString(StringResources.stringResA0));

            Date date = new Date();
            // The source is deleted only after the decrypted bytes are written, so a failure while
            // reading, decrypting or writing leaves it in place for a later import.
            source.delete();
            storeImportTime(date);

            DeviceUtils.restartApp(context);
        } catch (Exception e) {
            LOG.errorWithException("Error import preferences", e);
            PopupHelper.showLongToast(context, context
                    .getString(StringResources.stringResX)
                    + e.getMessage());
        }
    }
    
    public final VirtualFile getPreferencesFile() {
        String passphrase = getPassphrase();
        return new FileEntry(passphrase);
    }
    
    // Renames the first .p12 file found to the default certificate name.
    public final String normalizeCertificateName(File dir) {
        final String defaultName = "signCertificate.p12";

        String[] files = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The check is case-insensitive, so a name such as Cert.P12 matches.
                if (filename.toLowerCase().endsWith(".p12")) {
                    return true;
                }
                return false;
            }
        });

        if (files.length > 0) {
            // File.list gives no ordering guarantee, so which .p12 counts as first is not fixed
            // when several exist.
            String filename = files[0];
            if (!filename.equals(defaultName)) {
                File file = new File(dir, filename);
                try {
                    file.renameTo(new File(dir, defaultName));
                } catch (Exception exc) {
                }
            }
        }

        return defaultName;
    }

    public final void storeImportTime(Date date) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("last_import", Context.MODE_PRIVATE);
            String dateFormat = "dd.MM.yyyy HH:mm:ss";

            // Stored as text with two-digit day, month, hour, minute and second and a four-digit
            // year, formatted with the configuration's current locale.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, context.getResources().getConfiguration().locale);
            String dateString = formatter.format(date);

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("last_import", dateString);
            editor.commit();
        } catch (Exception e) {
            // A failure here is logged but not thrown, so importPreferences still restarts the
            // app.
            LOG.errorWithException("Error store import flag.", e);
        }
    }
}
