/*
 * Holds one integer layout identifier, set in a static initializer.
 */
package unnamed;

public final class LayoutResources {
	public static final int layoutId;

	static {
		layoutId = 2130968906;
	}
}
