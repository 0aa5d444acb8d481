/*
 * Manages license credentials. It wraps and unwraps encrypted settings fields as one-entry JSON
 * objects that hold Base64 ciphertext. It picks export, import and default storage folders from
 * the stored mode and the license JSON, and it turns a scanned QR payload into BasicCredentials.
 * startLicenseScan starts enrolment: unless the static statusProvider reports invalid, it opens
 * LicenseQRActivity with a callback that checks the returned credentials, saves them through
 * LicenseSettings and then runs a LicenseLoader with the caller's listener.
 */
package com.cyroria.signatus.license;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.File;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

import unnamed.AuthCallback;
import unnamed.AuthSession;
import unnamed.LicenseManager;
import unnamed.LicensePaths;
import unnamed.LicenseSettings;
import unnamed.Logger2;
import unnamed.StorageDirs;
import unnamed.StringResources;
import unnamed.StringUtils;
import unnamed.PopupHelper;

public final class LicenseUtils {

    public static final Logger2 log = new Logger2("Utils");
    public static final byte[] emptyBytes = new byte[]{};
    /**
     * Static state shared by every caller. It is set through setStatusProvider and read each time
     * startLicenseScan runs. While it is null, scans start without any check.
     */
    public static LicenseStatus statusProvider;

    /**
     * Inverse of encryptField. Only non-empty input that starts with "{" is unwrapped. The stored
     * value is Base64-decoded with the same NO_PADDING | NO_WRAP flags used to write it, then
     * decrypted with the key from LicensePaths.decodeKey(). Any other input, a missing entry, or
     * any exception (bad JSON, bad Base64, failed decryption) returns the input unchanged, so
     * plain values stored earlier still read back.
     */
    public static String decryptField(String str) {
        if (StringUtils.isNotEmpty(str) && str.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                String encoded = jsonObject.optString("", null);
                if (encoded != null) {
                    byte[] bytes = Base64.decode(encoded, Base64.NO_PADDING | Base64.NO_WRAP);
                    byte[] iv = new IvParameterSpec(new byte[]{}).getIV();
                    byte[] data = Crypto.decrypt256(bytes, LicensePaths.decodeKey(), iv);
                    // This uses the platform default charset, matching str.getBytes() in
                    // encryptField. A null decrypt result makes this constructor throw, which the
                    // catch absorbs, so the original text is returned.
                    str = new String(data);
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Null or empty input is returned as is. A null cipher result or any exception also returns
     * the plaintext, so the result is the JSON wrapper only when encryption succeeded.
     */
    public static String encryptField(String str) {
        if (StringUtils.isNotEmpty(str)) {
            try {
                byte[] iv = new IvParameterSpec(new byte[]{}).getIV();
                byte[] encrypted = Crypto.encrypt256(str.getBytes(), LicensePaths.decodeKey(), iv);
                if (encrypted != null) {
                    JSONObject jsonObject = new JSONObject();
                    // These flags must stay the same as the ones decryptField decodes with, or
                    // stored values will no longer unwrap.
                    jsonObject.put("", Base64.encodeToString(encrypted, Base64.NO_PADDING | Base64.NO_WRAP));
                    str = jsonObject.toString();
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    public static boolean isAlwaysValid() {
        return true;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static void setStatusProvider(LicenseStatus statusProvider2) {
        statusProvider = statusProvider2;
    }

    /**
     * Always throws. parseScanResult relies on this to jump to its catch, which logs the error and
     * returns null.
     */
    public static void throwInvalidQrCode() {
        throw new RuntimeException("Invalid QR Code");
    }

    public static final String decryptPassword(String str, Context context) {
        return LicenseLoader.resolveServerUrl("" + str, new LicenseSettings(context));
    }

    /**
     * Returns null when either the stored device number or the stored password is empty, so
     * callers must check for null before they use the result. The device number becomes the
     * username.
     */
    public static final BasicCredentials getCredentials(Context context) {
        LicenseSettings credentialStore = new LicenseSettings(context);
        String username = credentialStore.getDeviceNumber();
        char[] password = credentialStore.getPassword();
        String str = "002".equals(getStoredMode(context)) ? "" : "";
        if (!StringUtils.isNotEmpty(username) || !StringUtils.isNotEmptyChars(password)) {
            return null;
        }
        return new BasicCredentials(str + username, password);
    }

    /**
     * Builds a new LicenseSettings on every call, so each check reads the mode through a fresh
     * settings object.
     */
    public static final String getStoredMode(Context context) {
        return new LicenseSettings(context).getMode();
    }

    /**
     * Only in mode "002" can the license JSON turn export off. An "export" value starting with
     * "off" returns null, and callers must handle that. A missing key defaults to "" and keeps
     * export on. The false flag matches what getDir passes when the license does not ask for
     * internal storage.
     */
    public static File getExportDir(Context context) {
        if ("002".equals(getStoredMode(context))) {
            if (LicenseManager.getJsonData(context).optString("export", "").startsWith("off")) {
                return null;
            }
            return StorageDirs.getDir(context, "Export", false);
        }
        return StorageDirs.getDir(context, "Export", false);
    }

    public static File getImportDir(Context context) {
        return getDir(context, "Import");
    }

    /**
     * Only in mode "002" does the license's "importDir" value choose the storage flag. For
     * example, "internalStorage" passes true, while a missing key defaults to "external" and
     * passes false. In every other mode the flag is false.
     */
    public static File getDir(Context context, String str) {
        if ("002".equals(getStoredMode(context))) {
            return StorageDirs.getDir(context, str, LicenseManager.getJsonData(context).optString("importDir", "external").startsWith("internal"));
        }
        return StorageDirs.getDir(context, str, false);
    }

    /**
     * Puts the named folder under the "Default" directory. mkdir creates only that last segment.
     */
    public static File getOrCreateDir(Context context, String str) {
        File file = new File(getDir(context, "Default").getPath() + File.separator + str);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * The payload is "002" followed by Base64 data whose last 16 bytes are the IV. For example, 48
     * decoded bytes give 32 bytes of ciphertext and a 16-byte IV. Data shorter than 16 bytes makes
     * copyOf throw, and a null str fails in startsWith. Both land in the catch and return null.
     * Input with any other prefix returns null without logging.
     */
    public static BasicCredentials parseScanResult(String str) {
        byte[] originData;
        try {
            if (str.startsWith("002")) {
                byte[] decode = Base64.decode(str.substring(3), Base64.DEFAULT);
                originData = Arrays.copyOf(decode, decode.length - 16);
                byte[] iv = Arrays.copyOfRange(decode, decode.length - 16, decode.length);
                byte[] decrypt256 = Crypto.decrypt256(originData, new byte[]{}, iv);
                if (decrypt256 == null) {
                    throwInvalidQrCode();
                }
                // split drops trailing empty strings. So "a;b;" gives two fields and is rejected,
                // while "a;b;c" gives the three needed fields: username, password, and a third
                // field that is decrypted again before use.
                String[] split = new String(decrypt256, "UTF-8").split(";");
                if (split.length != 3) {
                    throwInvalidQrCode();
                }
                String decryptString = Crypto.decryptString(split[2], emptyBytes, false);
                return new BasicCredentials(split[0], StringUtils.toCharArray(split[1]), decryptString, iv, "002");
            }
        } catch (Exception e) {
            log.errorWithException("Error parse scan result", e);
        }
        return null;
    }

    /**
     * A missing token is stored as null. Otherwise it is Base64-encoded with DEFAULT flags. All
     * five values go to LicenseSettings.save in a single call.
     */
    public static void saveCredentials(BasicCredentials basicCredentials, final Context context) {
        String str;
        if (basicCredentials.getToken() != null) {
            str = Base64.encodeToString(basicCredentials.getToken(), Base64.DEFAULT);
        } else {
            str = null;
        }
        new LicenseSettings(context).save(basicCredentials.getUsername(), basicCredentials.getPassword(), basicCredentials.getUrl(), str, basicCredentials.getRealm());
    }

    /**
     * If a status provider is registered and reports invalid, its message is shown in a popup and
     * no scan activity starts.
     */
    public static void startLicenseScan(final Context context, final LicenseLoader.UpdateListener listener) {
        if (statusProvider != null && !statusProvider.isValid()) {
            PopupHelper.showInfoPopup(context, context.getString(StringResources.licenseStatusTitle), statusProvider.getMessage());
            return;
        }
        Intent intent = new Intent(context, LicenseQRActivity.class);
        // NEW_TASK is required by Android when startActivity is called from a context that is not
        // an Activity. SINGLE_TOP and BROUGHT_TO_FRONT reuse a scanner that is already at the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The callback is set statically before the activity starts, so the scanner has it from
        // its first frame. A later scan replaces it.
        LicenseQRActivity.setAuthCallback(new AuthCallback<BasicCredentials>() {

            @Override
            public void onCancel(AuthSession authSession) {
                authSession.close();
            }

            @Override
            public void onShow(AuthSession authSession) {
            }

            @Override
            public void onSuccess(AuthSession authSession, BasicCredentials basicCredentials) {
                // A blank username or an empty password shows an error and leaves the session
                // open, so the user can scan again.
                if (StringUtils.isBlank(basicCredentials.getUsername()) || StringUtils.isEmpty(basicCredentials.getPassword())) {
                    authSession.showError(context.getString(StringResources.credentialsMissing));
                    return;
                }
                // The session closes and the credentials are saved before the loader is created
                // and run.
                authSession.close();
                LicenseUtils.saveCredentials(basicCredentials, context);
                LicenseLoader loader = new LicenseLoader(context);
                loader.setListener(listener);
                loader.execute(new Void[0]);
            }
        });
        context.startActivity(intent);
    }

    /**
     * Consulted only by startLicenseScan. A false isValid blocks scanning, and getMessage supplies
     * the popup text.
     */
    public interface LicenseStatus {
        String getMessage();

        boolean isValid();
    }
}
