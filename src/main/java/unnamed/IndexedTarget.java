/*
 * Pairs a Target of any type with an int index, both settable.
 */
package unnamed;

public interface IndexedTarget {
	public Target<?> getTarget();
	public void setIndex(int index);
	public int getIndex();
	public void setTarget(Target<?> target);
}
