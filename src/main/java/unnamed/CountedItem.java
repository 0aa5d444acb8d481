/*
 * Sized item that also reports a count and a long total.
 */
package unnamed;

public interface CountedItem extends Sized {

	public int getCount();

	public long getTotal();
	
}
