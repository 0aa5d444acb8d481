/*
 * Holds one layout resource id as an int constant.
 */
package unnamed;

public final class LayoutRes {
    public static final int LAYOUT_ID = 2130969352;
}
