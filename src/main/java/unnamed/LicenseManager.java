/*
 * Static helpers that read licence settings from Properties loaded afresh through
 * LicensePreferences on each call, and decide whether the app is licensed. The validity window
 * starts at the later of the install date and "valid_from". It ends at install plus "valid_days",
 * or at "valid_until", extended by a number of grace days, and a "package_name" setting must match
 * the app when present. Feature switches are boolean properties. One static Calendar and one
 * static SimpleDateFormat are shared by the date methods, and each method sets the calendar's time
 * before using it.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.common.cryptoutils.Crypto;
import com.cyroria.signatus.license.LicenseLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseManager {
    public static final Logger2 logger = new Logger2("License");
    /**
     * Timestamps carry milliseconds and a zone suffix parsed by 'z'; the English locale keeps
     * parsing independent of the device language.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.ENGLISH);
    /**
     * Shared by isValidForDays, getInstallDate and addValidDays; getTime returns a new Date, so a
     * result does not change when the calendar is reused later.
     */
    public static final Calendar calendar = Calendar.getInstance();

    /**
     * The loader runs silently and only while the licence holds with 90 grace days; the return
     * value tells whether it was started.
     */
    public static boolean startLicenseCheckIfValid(Context context) {
        if (isValidForNinetyDays(context)) {
            LicenseLoader licenseLoader = new LicenseLoader(context);
            licenseLoader.setSilent(true);
            licenseLoader.execute();
            return true;
        }
        return false;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
     * means false.
     */
    public static boolean isWizardModule(Context context) {
        return Boolean.valueOf(getProperties(context).getProperty("wizard_module", "false"));
    }

    /**
     * Valid only when now is after the start date, before the end date plus days, and the package
     * setting is empty or equals the app package. For example, with days = 1 and an end date 30
     * days after install, the check passes until day 31. A missing start or end date returns
     * false, and other failures are logged and return false.
     */
    public static boolean isValidForDays(Context context, int days) {
        Date fromDate = getValidFrom(context);
        Date validUntil = getValidUntil(context);
        String packageNameSetting = getPackageSetting(context);
        String packageName = context.getPackageName();
        if (fromDate == null || validUntil == null) {
            return false;
        }
        try {
            // This aliases the shared calendar rather than copying it, so the end date is shifted
            // in place.
            Calendar untilCal = calendar;
            untilCal.setTime(validUntil);
            untilCal.add(Calendar.DATE, days);
            Date actualDate = new Date();
            if (fromDate.before(actualDate) && untilCal.getTime().after(actualDate) && (StringUtils.isEmpty(packageNameSetting) || StringUtils.hasText(packageNameSetting) && packageNameSetting.equals(packageName))) {
                return true;
            }
            // The failing values are logged to help diagnose a rejected licence.
            logger.error("Actual date: " + actualDate);
            logger.error("App package Name : " + packageName);
            logger.error("Licence date from: " + fromDate);
            logger.error("Licence date until: " + untilCal.getTime());
            logger.error("Licence package Name : " + packageNameSetting);
            return false;
        } catch (Exception e) {
            logger.errorWithException(e.getMessage(), e);
            return false;
        }
    }

    /**
     * A stored timestamp of 0 means the install time is unknown and gives null.
     */
    public static Date getInstallDate(Context context) {
        long installTimestamp = LicensePreferences.getInstallTimestamp(context);
        if (installTimestamp != 0) {
            Calendar cal = calendar;
            cal.setTimeInMillis(installTimestamp);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Empty, "0" and the literal "null" mean no day count. Integer.valueOf throws
     * NumberFormatException on non-numeric text. For example, "30" gives the install time plus 30
     * days, and no install timestamp gives null.
     */
    public static Date addValidDays(String validDays, Context context) {
        if (StringUtils.isEmpty(validDays) || validDays.equals("0") || validDays.equals("null")) {
            return null;
        }
        long installTimestamp = LicensePreferences.getInstallTimestamp(context);
        if (installTimestamp != 0) {
            Calendar cal = calendar;
            cal.setTimeInMillis(installTimestamp);
            cal.add(Calendar.DATE, Integer.valueOf(validDays));
            return cal.getTime();
        }
        return null;
    }

    /**
     * An empty set means no licence properties are stored; isTrialRequired relies on this.
     */
    public static boolean hasProperties(Context context) {
        return !getProperties(context).isEmpty();
    }

    /**
     * Returns the certificate_password property, or a built-in default when the property is
     * absent; if building the default fails, it is logged and null becomes the fallback.
     */
    public static String getCertificatePassword(Context context) {
        String defaultPassword = null;
        try {
            defaultPassword = Crypto.decryptString(new String(new byte[]{113, 88, 88, 85, 48, 84, 85, 114, 99, 52, 37, 50, 66, 76, 77, 115, 84,
                    48, 105, 102, 81, 69, 119, 71, 104, 72, 85, 119, 87, 79, 73, 49, 110, 107, 112, 86, 114, 90, 79, 85,
                    76, 82, 37, 50, 66, 111, 115, 37, 51, 68, 37, 48, 65}), CryptoKeys.decodeKey(), true);
        } catch (Exception e) {
            logger.errorWithException(e.getMessage(), e);
        }
        return getProperties(context).getProperty("certificate_password", defaultPassword);
    }

    public static boolean hasConfigurationSettings(Context context) {
        return isConfigurationSettings(getProperties(context));
    }

    /**
     * No default is given, so a missing key reaches Boolean.valueOf(null) and yields false.
     */
    public static boolean isConfigurationSettings(Properties licenseProperties) {
        return Boolean.valueOf(licenseProperties.getProperty("configuration_settings"));
    }

    public static String getConvertPasswordKey(Context context) {
        return getProperties(context).getProperty("convert_password_key");
    }

    public static String getId(Context context) {
        return getProperties(context).getProperty("id");
    }

    /**
     * Never returns null: missing or malformed JSON gives an empty object.
     */
    public static JSONObject getJsonData(Context context) {
        String data = getProperties(context).getProperty("json_data");
        if (!StringUtils.isEmpty(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                logger.errorWithException("Failed to parse JSON data", e);
            }
        }
        return new JSONObject();
    }

    public static Properties getProperties(Context context) {
        return LicensePreferences.loadProperties(context);
    }

    public static String getPackageSetting(Context context) {
        return getProperties(context).getProperty("package_name");
    }

    public static char[] getSettingPassword(Context context) {
        return StringUtils.toCharArray(getProperties(context).getProperty("setting_password"));
    }

    public static String getTsaUrl(Context context) {
        return getProperties(context).getProperty("tsa_url");
    }

    /**
     * A missing key defaults to "0", which addValidDays treats as no day count; an empty value
     * gives null.
     */
    public static String getValidDays(Context context) {
        String validDays = getProperties(context).getProperty("valid_days", "0");
        return !StringUtils.isEmpty(validDays) ? validDays : null;
    }

    /**
     * Returns the later of the install date and the parsed "valid_from". A missing or unparsable
     * "valid_from" falls back to the install date, and with no install date the parsed value,
     * possibly null, is returned.
     */
    public static Date getValidFrom(Context context) {
        Date installDate = getInstallDate(context);
        Date fromDate = null;
        String fromValue = getProperties(context).getProperty("valid_from");
        if (!StringUtils.isEmpty(fromValue)) {
            try {
                fromDate = dateFormat.parse(fromValue);
            } catch (ParseException e) {
                logger.errorWithException(e.getMessage(), e);
            }
        }
        if ((installDate != null && fromDate == null) || (installDate != null && installDate.after(fromDate))) {
            return installDate;
        }
        return fromDate;
    }

    /**
     * "valid_days" counted from install wins over an explicit "valid_until"; null when neither
     * yields a date.
     */
    public static Date getValidUntil(Context context) {
        Date fromDays = addValidDays(getValidDays(context), context);
        if (fromDays != null) {
            return fromDays;
        }

        String validUntil = getProperties(context).getProperty("valid_until");
        if (!StringUtils.isEmpty(validUntil)) {
            try {
                return dateFormat.parse(validUntil);
            } catch (ParseException e) {
                logger.errorWithException(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Null when "modified" is missing or cannot be parsed.
     */
    public static Date getModifiedDate(Context context) {
        String modifiedValue = getProperties(context).getProperty("modified");
        if (!StringUtils.isEmpty(modifiedValue)) {
            try {
                return dateFormat.parse(modifiedValue);
            } catch (ParseException e) {
                logger.errorWithException(e.getMessage(), e);
            }
        }
        return null;
    }

    public static boolean isCertificateAllSignatures(Context context) {
        return Boolean.valueOf(getProperties(context).getProperty("certificate_all_signatures", "false"));
    }

    /**
     * Packages ending in the listed suffix never need a trial. Otherwise a trial applies only
     * within 30 days of the first install and while no licence properties are stored.
     */
    public static boolean isTrialRequired(Context context) {
        if (context.getPackageName().endsWith(".signatus.app")) {
            return false;
        }
        return isWithinTrialPeriod(context) && !hasProperties(context);
    }

    public static boolean isDigitalCertificate(Context context) {
        return Boolean.valueOf(getProperties(context).getProperty("digital_certificate", "false"));
    }

    public static boolean isFindTags(Context context) {
        return Boolean.valueOf(getProperties(context).getProperty("find_tags"));
    }

    /**
     * 2592000000 ms is 30 × 24 × 60 × 60 × 1000.
     */
    public static boolean isWithinTrialPeriod(Context context) {
        // 30 days after the first install
        return (DeviceUtils.getFirstInstallTime(context) + 2592000000L) > System.currentTimeMillis();
    }

    public static boolean isPdfWatermark(Context context) {
        return Boolean.valueOf(getProperties(context).getProperty("pdf_watermark"));
    }

    public static boolean isQesModule(Context context) {
        return Boolean.valueOf(getProperties(context).getProperty("qes_module", "false"));
    }

    /**
     * Allows one grace day past the end date.
     */
    public static boolean isValidNextDay(Context context) {
        return isValidForDays(context, 1);
    }

    public static boolean isLicensed(Context context) {
        return isValidNextDay(context);
    }

    /**
     * Signing follows the "digital_certificate" flag.
     */
    public static boolean isSigningEnabled(Context context) {
        return isDigitalCertificate(context);
    }

    /**
     * The stored licence text, or null.
     */
    public static String getLicense(Context context) {
        // A new LicenseSettings is built from the context on each call.
        return new LicenseSettings(context).getLicense();
    }

    /**
     * Allows 90 grace days past the end date; startLicenseCheckIfValid uses it.
     */
    public static boolean isValidForNinetyDays(Context context) {
        return isValidForDays(context, 90);
    }
}
