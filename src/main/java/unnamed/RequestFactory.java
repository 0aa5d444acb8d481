/*
 * Builds a StorageFile from an id, name, flag and value.
 */
package unnamed;

public interface RequestFactory {
    StorageFile create(String id, String name, boolean flag, String value);
}
