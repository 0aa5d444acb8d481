/*
 * Static helpers for the product layer, with no shared state apart from one logger. They cover a
 * license checksum, password encryption, JSON templates looked up across configured folders, CSV
 * export of form fields, credentials read from assets or files, and storage folders reached
 * through StorageDirs or the Context. getDuplicityFile relies on getDuplicityFileName to pick a
 * free name. loadJsonObject is a single-config wrapper over loadFirstAvailableJson.
 */
package com.cyroria.signatus.product;

import android.content.Context;
import android.widget.EditText;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.common.cryptoutils.Crypto;
import com.cyroria.signatus.product.ChannelRegistry.ChannelType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.AuthSession;
import unnamed.BuildFlavor;
import unnamed.FileAccess;
import unnamed.FileEntry;
import unnamed.FileFilters;
import unnamed.FormField2;
import unnamed.ImagePdfConverter;
import unnamed.JsonFiles;
import unnamed.Logger2;
import unnamed.PdfDocument3;
import unnamed.Result3;
import unnamed.StorageDirs;
import unnamed.StringUtils;
import unnamed.UserRegistry;
import unnamed.VirtualFile;
import unnamed.WizardFolders;

/**
 * Common class with functions for product.
 */
public class ProductUtils {

    public static final Logger2 logger = new Logger2("Utils");

    /**
     * Append checksum to number.
     */
    public static String appendChecksum(String license) {
        // Builds the prefix from running sums of the character codes. Even positions add the
        // product of the sum's last two digits, and odd positions add those two digits as they
        // are. For "12": 49 gives 9*4 = "36", then 99 gives "99", so the result is "369912". The
        // first character's code must be at least 10, or substring on a one-digit sum throws. An
        // empty license comes back unchanged.
        Integer a = 0;
        String o = "";
        for (int i = 0; i < license.length(); i++) {
            a += license.charAt(i);
            // Keeps only the last two decimal digits of the running sum.
            String s = String.valueOf(a).substring(String.valueOf(a).length() - 2);
            if (i % 2 == 0) {
                o += Integer.valueOf(s.substring(1)) * Integer.valueOf(s.substring(0, 1));
            } else {
                o += s;
            }
        }
        return o + license;
    }

    /**
     * Encrypts user password with key
     *
     * @param password Password to be encrypted
     * @return crypted password
     */
    public static String encryptPassword(String password) {
        try {
            // Returns null instead of throwing when encryption or key decoding fails.
            return Crypto.encryptString(password, UserRegistry.decodeKey(), true);
        } catch (Exception e) {
            logger.error("Error encrypt pwd, " + e.getMessage());
            return null;
        }
    }

    /**
     * Encrypts with a key built from the license number followed by the string form of the decoded
     * key, cut to the decoded key's byte length. If that string is shorter than the cut, substring
     * throws, and null is returned after logging.
     */
    public static String encryptPasswordWithKey(String password, String licenseNumber) {
        try {
            String key = (licenseNumber + UserRegistry.decodeKey().toString()).substring(0, UserRegistry.decodeKey().length);
            return Crypto.encryptString(password, key.getBytes(), true);

        } catch (Exception e) {
            logger.error("Error encrypt pwd, " + e.getMessage());
        }
        return null;
    }

    /**
     * Loads the JSON from the first configured templates folder, falling back to the default folder.
     */
    public static Result3<JSONObject> loadFirstAvailableJson(String name, AppPreferences preferences, Context ctx, String... configs) {
        // Tries the configs in the given order, skipping any without a templates folder. The first
        // non-null load wins and is tagged with its config name. If all fail, it falls back to the
        // default templates folder tagged with "". The returned value can still be null if that
        // load also finds nothing.
        JSONObject data = null;

        for (String config : configs) {
            if (preferences.isTemplatesFolderSet(config)) {
                data = JsonFiles.load(name, preferences.getTemplatesFolder(config), ctx);
                if (data != null) {
                    return Result3.success(data, config);
                }
            }
        }
        if (data == null) {
            data = JsonFiles.load(name, WizardFolders.getDefaultTemplatesFolder(ctx).getPath(), ctx);
        }
        return Result3.success(data, "");
    }

    /**
     * Saves data to CSV file
     */
    public static void exportCsv(List<FormField2> items, String outputFile) {
        // Writes one "label;value" line per non-Heading field, in UTF-8. Example: label "Name:"
        // with value "Ann" becomes "Name;Ann".
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(outputFile), "UTF-8"));

            Iterator<FormField2> iter = items.iterator();
            while (iter.hasNext()) {
                FormField2 item = iter.next();
                if ("Heading".equals(item.getInputType())) {
                    continue;
                }
                String label = item.getLabel();
                if (label.endsWith(":")) {
                    label = label.substring(0, label.length() - 1);
                }
                StringBuffer line = new StringBuffer(label);
                line.append(';');
                line.append(item.getValue());
                // A newline is added only when another item follows, so the file has no trailing
                // newline unless the last item is a skipped Heading.
                if (iter.hasNext()) {
                    line.append('\n');
                }
                writer.write(line.toString());
            }
        } catch (IOException e) {
            // I/O errors are only logged, so callers cannot tell that the CSV is missing or
            // partial.
            logger.errorWithException("Error create CSV file", e);
        } finally {
            // Closing flushes the buffered writer; a failure while closing is ignored.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e3) {
            }
        }
    }

    /**
     * Static method to get authentication credentials from asset
     *
     * @return Authentication credentials
     */
    public static BasicCredentials loadAuthFromBarcode(Context c, String filename) {
        try {
            InputStream is = c.getAssets().open(filename);
            // The asset holds "username;encoded password". The second part is decoded before use.
            // A missing asset or a text with no ";" fails, and null is returned.
            String[] pair = IOUtils.toString(is, "UTF-8").split(";");
            return new BasicCredentials(pair[0], StringUtils.decode(pair[1]));
        } catch (Exception e) {
            logger.errorWithException("Error get authentication from barcode", e);
        }
        return null;
    }

    /**
     * Load biometric KEY
     *
     * @return byte array with custom key
     */
    public static byte[] loadBiometricKey(String keyPath) {
        try {
            File keyFile = new File(keyPath);
            // A missing file gives null without logging; only read errors are logged.
            if (keyFile.exists()) {
                return FileUtils.readFileToByteArray(keyFile);
            }
        } catch (Exception e) {
            logger.errorWithException("Error load custom biometric key", e);
        }
        return null;
    }

    /**
     * Returns the internal or external cache folder, depending on the build.
     */
    public static VirtualFile getCacheFolder(Context context) {
        File cache;
        // The build flavor picks the app-internal cache or the external cache directory.
        if (BuildFlavor.isInternalStorage()) {
            cache = context.getCacheDir();
        } else {
            cache = context.getExternalCacheDir();
        }
        return new FileEntry(cache);
    }

    /**
     * Get item folder or create if not exists
     *
     * @return Item folder
     */
    public static VirtualFile getItemFolder(Context context, ChannelType type, int id) {
        // The folder is named "<type>_<id>", e.g. "<type>_7", under the outbox folder. It is
        // created on first use.
        String folderPath = StorageDirs.getOutboxDir(context).getPath() + File.separator + type.toString() + "_" + id;
        VirtualFile result = new FileEntry(folderPath);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * Returns a file in the same folder with a name that does not exist yet.
     */
    public static VirtualFile getDuplicityFile(VirtualFile toRename) {
        // Delegates naming to getDuplicityFileName using the file's parent folder.
        logger.debug("getDuplicityFileItem for Item  :" + toRename.getName());
        VirtualFile directory = toRename.getParent();
        String newName = getDuplicityFileName(directory, toRename.getName());
        return new FileEntry(directory.getPath() + File.separator + newName);
    }

    /**
     * Checks if file name exists in folder and returns alternative file name
     *
     * @param folder Folder to check in
     * @param name   Preffered file name to check
     * @return New non existing file name
     */
    public static String getDuplicityFileName(VirtualFile folder, String name) {
        logger.debug("getDuplicityFileName for:" + name);
        // Counts every file in the folder whose name starts with the base name and ends with the
        // extension, which also counts names such as "document.pdf" for "doc.pdf". With no match
        // the name is returned unchanged.
        final String prefix = FilenameUtils.getBaseName(name);
        final String suffix = FilenameUtils.getExtension(name);
        int itemCount = folder.listFiltered(new FileFilters() {

            @Override
            public boolean accept(VirtualFile file) {
                String name = file.getName();
                return name.startsWith(prefix) && name.endsWith(suffix);
            }
        }).size();
        if (itemCount > 0) {
            // Starts from the match count. For example, with doc.pdf and doc(1).pdf present, the
            // count is 2 and "doc(2).pdf" is tried. Each time the candidate exists, the index is
            // bumped until a free name is found.
            String newName = prefix + "(" + itemCount + ")." + suffix;
            VirtualFile f1 = new FileEntry(folder.getPath() + File.separator + newName);
            if (f1.exists()) {
                do {
                    logger.debug("Tray next idx because file exist :" + newName);
                    itemCount++;
                    newName = prefix + "(" + itemCount + ")." + suffix;
                    f1 = new FileEntry(folder.getPath() + File.separator + newName);
                } while (f1.exists());
            }
            name = newName;
        }

        logger.debug("getDuplicityFileName result :" + name);
        return name;
    }

    /**
     * Returns the storage directory.
     */
    public static File getStorageDir(Context ctx) {
        return StorageDirs.getStorageDir(ctx);
    }

    /**
     * Returns the string resource with the given name, or null if it is not found.
     */
    public static String getStringResourceByName(String s, Context context) {
        try {
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when no string resource has that name. getString(0) then
            // throws, which is caught and turned into null.
            int resId = context.getResources().getIdentifier(s, "string", packageName);
            return context.getString(resId);
        } catch (Exception e) {
            logger.error("Error get String Resource By Name: " + e.getMessage());
            return null;
        }
    }

    public static VirtualFile getExternalFolder(Context context) {
        return new FileEntry(StorageDirs.getExternalDir(context));
    }

    public static JSONObject loadJsonObject(String name, AppPreferences appPreferences, Context ctx, String config) {
        // Checks only one config, then the default folder, and unwraps the result; the value may
        // be null.
        return loadFirstAvailableJson(name, appPreferences, ctx, config).getValue();

    }

    public static VirtualFile getBackupFolder(Context ctx) {
        return new FileEntry(StorageDirs.getBackupDir(ctx));
    }

    public static File getPrivateDir(Context ctx) {
        return StorageDirs.getPrivateDir(ctx);
    }


    /**
     * Combines the document's images into one file and deletes the images folder.
     */
    public static void exportImages(Context context, PdfDocument3 document) throws IOException {
        File dir = document.getImagesDirectory(context);
        // The combined file is written as "IMG_" plus the document's output file name, in the
        // document's own directory.
        String outputFileName = document.getDirectory(context).getPath() + File.separator + "IMG_" + document.getOutputFileName();
        ImagePdfConverter.createPdfFromFiles(outputFileName, dir.listFiles());

        // The images folder is deleted only after conversion. An IOException from the converter
        // propagates before this line, so the folder remains.
        FileAccess.deleteDir(dir);
    }

    public static boolean isInteger(String s) {
        try {
            // "12" gives true; "1.5", null and out-of-range values such as "3000000000" give
            // false.
            Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }

    public static void fillSavedCredentials(AuthSession authPanel, Context context) {
        // Acts only when the held authentication is a username/password pair. It shows the
        // bad-credentials error and pre-fills the username field if that view exists and the name
        // is non-empty.
        if (AuthHolder.getInstance().getAuthentication() instanceof BasicCredentials) {
            try {
                authPanel.showError(context.getString(R.string.err_bad_credentials));
                String username = ((BasicCredentials) AuthHolder.getInstance().getAuthentication()).getUsername();
                EditText usernameView = (EditText) authPanel.findViewById(R.id.username);
                if (usernameView != null && StringUtils.isNotEmpty(username)) {
                    usernameView.setText(username);
                }
            } catch (Exception e) {
                logger.error("Error set authentication view. :" + e.getMessage());
            }
        }
    }
}
