/*
 * Holds one integer resource identifier, set in a static initializer.
 */
package unnamed;

public final class ItemResources {
	public static final int itemId;

	static {
		itemId = 2131297177;
	}
}
