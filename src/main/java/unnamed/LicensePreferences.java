package unnamed;

import android.content.Context;

import java.util.Properties;

/**
 * The properties of the stored licence.
 */
public final class LicensePreferences {

    /**
     * Empty when no licence is stored.
     */
    public static Properties loadProperties(Context context) {
        LicenseSettings settings = new LicenseSettings(context);
        return parseLicense(context, settings.getLicense(), settings.getDeviceNumber());
    }

    /**
     * When the stored licence was received; 0 when there is none.
     */
    public static long getInstallTimestamp(Context context) {
        return new LicenseSettings(context).getLicenseTimestamp();
    }

    /**
     * The licence text is protected with a key that is not part of this code base, so no text
     * yields properties here: the result is always empty and every licence stays invalid.
     */
    public static Properties parseLicense(Context context, String license, String deviceNumber) {
        return new Properties();
    }
}
