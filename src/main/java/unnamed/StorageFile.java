/*
 * Describes a stored file that exposes its path, name, an output stream and a string form, and can
 * be deleted.
 */
package unnamed;

import java.io.OutputStream;

public interface StorageFile extends ValueHolder {

    String getPath();

    void delete();

    String getName();

    OutputStream getOutputStream();

    String getString();

}
