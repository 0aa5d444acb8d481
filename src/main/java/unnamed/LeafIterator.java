package unnamed;

import java.util.Iterator;

/**
 * nextItem advances like next; peek returns that same item without advancing.
 */
public interface LeafIterator extends Iterator {

    /**
     * Returns true if there exists a next item to be returned.
     */
    @Override
	public boolean hasNext();

    /**
     * Returns the next item.
     */
	public Identifiable nextItem();

    /**
     * Returns the next item without advancing the iterator.
     */
    public Identifiable peek();

}
