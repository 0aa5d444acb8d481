/*
 * Reports an item's size, or throws SizeException when it cannot.
 */
package unnamed;

public interface SizeProvider {

    long getSize(SizedItem item) throws SizeException;

}
