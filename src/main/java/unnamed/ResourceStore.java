/*
 * Declares clearing a store and deleting one entry named by a string.
 */
package unnamed;

public interface ResourceStore {

    void clear();

    void delete(String image);
}
