package unnamed;

/**
 * Holds a resource id.
 */
public final class DimenResIds {
    /**
     * Fixed resource id, kept as a compile-time int constant.
     */
    public static final int DIMEN_ID = 2131165306;

    public DimenResIds() {
    }
}
