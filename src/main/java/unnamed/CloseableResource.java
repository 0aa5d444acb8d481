/*
 * Narrows Closeable so that close() declares no checked IOException.
 */
package unnamed;

import java.io.Closeable;

public interface CloseableResource extends Closeable {

    @Override
    public void close();
}
