package unnamed;

/**
 * These are compile-time constants, so callers inline the values and must be recompiled if one
 * changes.
 */
public final class ResourceIds {

    public static final int firstResId = 2131755114;
    public static final int secondResId = 2131755116;
    public static final int thirdResId = 2131755461;
}
