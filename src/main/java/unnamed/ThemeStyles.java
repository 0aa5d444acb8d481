package unnamed;

/**
 * Holds a resource ID that is used programmatically.
 */
public final class ThemeStyles {

    public static final int dialogTheme;

    static {
        // A literal resource ID that must equal the generated value.
        dialogTheme = 2131821653;
    }

}
