package unnamed;

/**
 * Flags of the build the app was made as: a release build.
 */
public final class BuildFlags {
    public static boolean isDebug() {
        return false;
    }
}
