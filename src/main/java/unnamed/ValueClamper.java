package unnamed;

/**
 * Reads numeric and boolean system properties: an unset property gives the default, a set one is
 * parsed and kept within [lower, upper].
 */
public final class ValueClamper {

    public static int clampInt(String name, int defaultValue, int lower, int upper) {
        return (int) clampLong(name, defaultValue, lower, upper);
    }

    public static long clampLong(String name, long defaultValue, long lower, long upper) {
        String text = SystemPropertyReader.getStringValue(name);
        long value = text == null ? defaultValue : Long.parseLong(text);
        return Math.max(lower, Math.min(upper, value));
    }

    public static boolean getBooleanValue(String name, boolean defaultValue) {
        String text = SystemPropertyReader.getStringValue(name);
        return text == null ? defaultValue : Boolean.parseBoolean(text);
    }

    /**
     * Bits 2 and 3 of the mask mark a defaulted lower (1) and upper (the type's maximum) bound.
     */
    public static int clampIntWithDefault(String name, int defaultValue, int lower, int upper, int mask, Object handler) {
        return clampInt(name, defaultValue, (mask & 4) != 0 ? 1 : lower, (mask & 8) != 0 ? Integer.MAX_VALUE : upper);
    }

    public static long clampLongWithDefault(String name, long defaultValue, long lower, long upper, int mask, Object handler) {
        return clampLong(name, defaultValue, (mask & 4) != 0 ? 1 : lower, (mask & 8) != 0 ? Long.MAX_VALUE : upper);
    }
}
