package unnamed;

/**
 * Holds a resource id.
 */
public final class LayoutResIds {
    /**
     * Fixed resource id, kept as a compile-time int constant.
     */
    public static final int LAYOUT_ID = 2131755046;

    public LayoutResIds() {
    }
}
