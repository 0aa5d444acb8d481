/*
 * Formats the timestamp text shown with a signature and fills a SignatureBuilder. The timestamp
 * type string chooses the output: disabled, standart, datetime, date, imei or textOnly.
 * getTimestampFormat matches these by prefix, while formatSignatureDate matches exact values and
 * stores the chosen pattern in the static lastFormat before using it. Other helpers add product
 * and version details, the device location for completed sessions, and signature type, position
 * and note taken from a stored semicolon-separated setting.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.Date;

import org.apache.chemistry.opencmis.commons.impl.json.JSONObject;

public class SignatureUtils {
    /**
     * Holds the pattern from the most recent formatSignatureDate call whose type was not
     * "disabled".
     */
    public static String lastFormat;
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("SignatureParamsUtil");

    public static String getTimestampFormat(Context context, String timestampType) {
        // Matching is by prefix, so any type starting with "disabled" gives a single space, and a
        // null type throws NullPointerException.
        if (timestampType.startsWith("disabled")) {
            return " ";
        }

        // Only types starting with "imei" get the two-argument pattern, date first and device id
        // second. Every other type, including unknown ones, gets the resource format.
        return timestampType.startsWith("standart") ?
                context.getString(StringResources.signature_timestamp_format) :
                timestampType.startsWith("imei") ?
                        "%1$s - %2$s" :
                        context.getString(StringResources.signature_timestamp_format);
    }

    public static String formatDateWithResource(Context context, String timestampType, Date date) {
        if (timestampType.startsWith("disabled")) {
            return null;
        }
        String format = context.getString(StringResources.signature_date_format);
        // An empty resource format or any formatting failure gives null rather than an exception.
        if (format.isEmpty()) {
            return null;
        } else {
            try {
                return DateFormatter.format(date, format);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static String formatSignatureDate(Context context, String timestampType, Date date) {
        if (timestampType.equals("disabled")) {
            return "";
        }
        // For datetime, date and textOnly the pattern is stored but not used.
        lastFormat = getTimestampFormat(context, timestampType);
        if (timestampType.equals("standart")) {
            // The resource pattern receives one argument: the date with day and month without
            // leading zeros, a four-digit year and 24-hour time.
            return String.format(lastFormat, DateFormatter.format(date, "d/M/yyyy, HH:mm"));
        } else if (timestampType.equals("datetime")) {
            return DateFormatter.format(date, "d/M/yyyy, HH:mm");
        } else if (timestampType.equals("date")) {
            return DateFormatter.format(date, "d/M/yyyy");
        } else if (timestampType.equals("imei")) {
            String deviceId = DeviceUtils.getDeviceId(context);
            // Without a device id, the imei type falls back to the plain date and time without the
            // pattern.
            if (deviceId != null) {
                return String.format(lastFormat, DateFormatter.format(date, "d/M/yyyy, HH:mm"), deviceId);
            }
            return DateFormatter.format(date, "d/M/yyyy, HH:mm");
        } else if (timestampType.equals("textOnly")) {
            return context.getString(StringResources.signature_text);
        }
        // An unknown type, or one that only starts with a known name such as "dateX", gives an
        // empty string.
        return "";
    }

    public static String buildVersionInfo(Context context) {
        try {
            JSONObject version = new JSONObject();
            version.put("operatingSystem", "ANDROID");
            version.put("applicationVersion", DeviceUtils.getAppVersion(context));
            // Builds a JSON object with operatingSystem set to ANDROID and applicationVersion. Any
            // failure is logged and yields an empty string.
            return version.toString();
        } catch (Exception e) {
            LOG.error("Failed to get version info", e);
            return "";
        }
    }

    public static void addVersionHeaders(Context context, SignatureBuilder builder) {
        // The product is a fixed string. The version info is the JSON from buildVersionInfo, or
        // empty if building it failed.
        builder.setProduct("SIGNAPP, EXAMPLE CORP");
        builder.setVersionInfo(buildVersionInfo(context));
    }

    public static void addLocation(Context context, SignatureSession session, SignatureBuilder builder) {
        // The location is looked up only for completed sessions, and a missing fix leaves the
        // builder unchanged.
        if (session.isCompleted()) {
            Location location = GpsLocationUtils.findBestLocation(context);
            if (location != null) {
                String geoLocation = GpsLocationUtils.toCoordinateString(location);
                builder.setLocation(geoLocation);
                LOG.info("Signature location: {}" + geoLocation);
            }
        }
    }


    public static void addSavedSettings(Context context, SignatureBuilder builder) {
        // The stored value is split on semicolons as type, position and reason. Example: "A;B;C"
        // sets type A, position B and note C, while "A" alone sets type A with empty position and
        // note. A value without text leaves the builder untouched.
        String savedSettings = LicenseManager.getTsaUrl(context);
        if (StringUtils.hasText(savedSettings)) {
            String[] parts = savedSettings.split(";");
            String signatureType = parts[0];
            String position = "";
            String reason = "";

            if (parts.length >= 2) {
                position = parts[1];
                if (parts.length >= 3) {
                    reason = parts[2];
                }
            }

            builder.setSignatureType(signatureType);
            builder.setSignaturePosition(position);
            builder.setSignatureNote(reason);
        }
    }

}
