/*
 * Static pass-throughs: the int and string getters delegate to SystemPropertyReader, and the clamp
 * methods and getSystemBoolean delegate to ValueClamper, with arguments unchanged.
 */
package unnamed;

public final class ValueHelper {

    public static final int getSystemInt() {
        return SystemPropertyReader.getIntValue();
    }

    public static final int clampInt(String name, int intValue, int lower, int upper) {
        return ValueClamper.clampInt(name, intValue, lower, upper);
    }

    public static final long clampLong(String name, long longValue, long lower, long upper) {
        return ValueClamper.clampLong(name, longValue, lower, upper);
    }

    public static final String getSystemString(String text) {
        return SystemPropertyReader.getStringValue(text);
    }

    /**
     * Reads through ValueClamper, not SystemPropertyReader.
     */
    public static final boolean getSystemBoolean(String textva, boolean option) {
        return ValueClamper.getBooleanValue(textva, option);
    }

    /**
     * The as and defaultValue arguments are forwarded unchanged; only ValueClamper interprets
     * them.
     */
    public static int clampIntWithDefault(String name, int intValue, int lower, int upper, int as, Object defaultValue) {
        return ValueClamper.clampIntWithDefault(name, intValue, lower, upper, as, defaultValue);
    }

    public static long clampLongWithDefault(String name, long longValue, long lower, long upper, int as, Object defaultValue) {
        return ValueClamper.clampLongWithDefault(name, longValue, lower, upper, as, defaultValue);
    }
}
