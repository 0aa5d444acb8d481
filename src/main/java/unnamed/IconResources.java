package unnamed;

/**
 * Icon ids as compile-time constants. Callers inline them and must be recompiled when a value
 * changes.
 */
public final class IconResources {

    public static final int iconSmall = 2131165370;
    public static final int iconMedium = 2131165371;
    public static final int iconLarge = 2131165372;
}
