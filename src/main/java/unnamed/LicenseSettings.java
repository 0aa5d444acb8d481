package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence credentials from the QR code and the licence last received, kept in a private
 * preferences file.
 */
public class LicenseSettings {

    public static final String PREFS_NAME = "license_settings";

    public final Context context;
    public final SharedPreferences preferences;

    public LicenseSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDeviceNumber() {
        return preferences.getString("username", null);
    }

    public char[] getPassword() {
        return StringUtils.toCharArray(preferences.getString("password", null));
    }

    public String getServerUrl() {
        return preferences.getString("url", null);
    }

    /**
     * The key that came with a REST licence code; null for the other codes.
     */
    public String getRestConfig() {
        return preferences.getString("key", null);
    }

    public String getMode() {
        return preferences.getString("mode", null);
    }

    public String getLicense() {
        return preferences.getString("license", null);
    }

    public String getStreamId() {
        return preferences.getString("stream_id", null);
    }

    /**
     * The version the stored licence declares; empty when there is none.
     */
    public String getVersion() {
        return LicensePreferences.loadProperties(context).getProperty("version", "");
    }

    public long getLicenseTimestamp() {
        return preferences.getLong("timestamp", 0);
    }

    public int getInterval() {
        return preferences.getInt("interval", -1);
    }

    public void setInterval(int interval) {
        preferences.edit().putInt("interval", interval).apply();
    }

    public void save(String username, char[] password, String url, String key, String mode) {
        preferences.edit()
                .putString("username", username)
                .putString("password", password != null ? new String(password) : null)
                .putString("url", url)
                .putString("key", key)
                .putString("mode", mode)
                .apply();
    }

    /**
     * A null text clears the stored licence together with its stream id and timestamp.
     */
    public void saveLicense(String license, String streamId, Long timestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        if (license == null) {
            editor.remove("license").remove("stream_id").remove("timestamp");
        } else {
            editor.putString("license", license)
                    .putString("stream_id", streamId)
                    .putLong("timestamp", timestamp != null ? timestamp : 0);
        }
        editor.apply();
    }

    public void saveMetadata(String metadata) {
        preferences.edit().putString("metadata", metadata).apply();
    }
}
