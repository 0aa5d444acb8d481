package unnamed;

/**
 * Reads the machine's processor count and system properties.
 */
public final class SystemPropertyReader {

    public static int getIntValue() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Returns the system property, or null when it is not set or may not be read.
     */
    public static String getStringValue(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
