/*
 * Static facade over a lazily loaded ConfigStore that turns string properties into typed values
 * with fallbacks. Every typed getter calls getStringOrDefault, which asks the store through
 * getString and substitutes the stringified default when the key is absent; getInteger and
 * getBoolean then parse that text. getInstance creates the store on first use, and setString
 * writes straight into it, so later reads see the new value.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

public class Config {

    public static final Logger LOG = LoggerFactory.getLogger("Config");
    /**
     * Null until the first getInstance call succeeds.
     */
    public static ConfigStore instance;

    public static int getSignatureTop() {
        return getInteger("signature.top", 35);
    }

    public static boolean isStopOnGap() {
        return getBoolean("tag.opt.stopOnGap", false);
    }

    /**
     * Returns whatever the store gives for a missing key; getStringOrDefault applies its default
     * only when that is null.
     */
    public static String getString(String property) {
        return getInstance().get(property);
    }

    public static void setString(String property, String value) {
        getInstance().put(property, value);
    }

    public static int getAnnotationPenBlue() {
        return getInteger("annotation.pen.color.blue", 253);
    }

    public static int getAnnotationPenGreen() {
        return getInteger("annotation.pen.color.green", 125);
    }

    public static int getAnnotationPenRed() {
        return getInteger("annotation.pen.color.red", 61);
    }

    /**
     * The anywhere margins share the signature defaults except right, which is 35 here against 95
     * for getSignatureRight.
     */
    public static int getAnywhereBottom() {
        return getInteger("anywhere.signature.bottom", 35);
    }

    public static int getAnywhereLeft() {
        return getInteger("anywhere.signature.left", 95);
    }

    public static int getAnywhereRight() {
        return getInteger("anywhere.signature.right", 35);
    }

    public static int getAnywhereTop() {
        return getInteger("anywhere.signature.top", 35);
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so a stored value such as
     * "yes" gives false, not the default.
     */
    public static Boolean getBoolean(String property, boolean defaultValue) {
        return Boolean.valueOf(getStringOrDefault(property, String.valueOf(defaultValue)));
    }

    public static int getCheckboxHeight() {
        return getInteger("checkbox.height", 8);
    }

    public static int getCheckboxWidth() {
        return getInteger("checkbox.width", 8);
    }

    /**
     * Double-checked under the class lock so that ConfigStore.load runs once; if it throws, the
     * IOException is wrapped in a RuntimeException and instance stays null, so the next call tries
     * loading again.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    try {
                        instance = ConfigStore.load();
                    } catch (IOException e) {
                        throw new RuntimeException("Failed to load config", e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The GET and POST connect defaults differ, 5000 against 30000, while both read timeouts
     * default to 300000.
     */
    public static int getConnectTimeoutGet() {
        return getInteger("connection.timeout.get", 5000);
    }

    public static int getConnectTimeoutPost() {
        return getInteger("connection.timeout.post", 30000);
    }

    /**
     * A missing key parses the default's own text, e.g. 35 becomes "35" and back to 35; a stored
     * value such as "12px" fails to parse, is logged, and yields the default.
     */
    public static Integer getInteger(String key, int defaultValue) {
        String stringRepresentation = getStringOrDefault(key, String.valueOf(defaultValue));
        try {
            return Integer.valueOf(stringRepresentation);
        } catch (NumberFormatException e) {
            LOG.warn("Invalid format for integer key: {}, string value: {}", key, stringRepresentation);
            return defaultValue;
        }
    }

    public static String getStringOrDefault(String property, String defaultValue) {
        String ret = getString(property);
        return (ret != null) ? ret : defaultValue;
    }

    public static int getRadioHeight() {
        return getInteger("radio.height", 8);
    }

    public static int getRadioWidth() {
        return getInteger("radio.width", 8);
    }

    public static int getReadTimeoutGet() {
        return getInteger("read.timeout.get", 300 * 1000);
    }

    public static int getReadTimeoutPost() {
        return getInteger("read.timeout.post", 300 * 1000);
    }

    public static int getSignatureBottom() {
        return getInteger("signature.bottom", 35);
    }

    public static int getSignatureEventCount() {
        return getInteger("signature.event.count", 50);
    }

    public static int getFontBlue() {
        return getInteger("signature.font.color.blue", 255);
    }

    public static int getFontGreen() {
        return getInteger("signature.font.color.green", 0);
    }

    public static int getFontRed() {
        return getInteger("signature.font.color.red", 0);
    }

    public static int getFontSize() {
        return getInteger("signature.font.size", 8);
    }

    public static int getSignatureLeft() {
        return getInteger("signature.left", 95);
    }

    public static int getSignatureRight() {
        return getInteger("signature.right", 95);
    }

    public static int getStrokeBlue() {
        return getInteger("signature.stroke.color.blue", 255);
    }

    public static int getStrokeGreen() {
        return getInteger("signature.stroke.color.green", 0);
    }

    public static int getStrokeRed() {
        return getInteger("signature.stroke.color.red", 0);
    }

    /**
     * The delimiter comes from tag.delimiter, default ";", and String.split treats it as a regular
     * expression; with ";" the value "a;b;c" gives three entries and trailing empty entries are
     * dropped. A missing or empty value, or any exception, returns defaultVal.
     */
    public static String[] getStringArray(String key, String[] defaultVal) {
        try {
            String delimiter = getStringOrDefault("tag.delimiter", ";");
            String stringRepresentation = getString(key);
            if (StringUtils.isNotEmpty(stringRepresentation)) {
                return stringRepresentation.split(delimiter);
            } else {
                return defaultVal;
            }
        } catch (Exception ex) {
            LOG.warn("Cannot load string array for key: {}", key);
            return defaultVal;
        }
    }

    /**
     * Keys are per tag: tagName "notes" reads textarea.height.notes and falls back to 60.
     */
    public static int getTextareaHeight(String tagName) {
        return getInteger("textarea.height." + tagName, 60);
    }

    public static int getTextareaMaxLength(String tagName) {
        return getInteger("textarea.maxlen." + tagName, -1);
    }

    public static int getTextareaWidth(String tagName) {
        return getInteger("textarea.width." + tagName, 300);
    }

    public static int getTextHeight(String tagName) {
        return getInteger("text.height." + tagName, 12);
    }

    public static int getTextWidth(String tagName) {
        return getInteger("text.width." + tagName, 100);
    }
}
