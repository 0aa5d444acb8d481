package unnamed;

import java.io.IOException;

/**
 * An iterator over the parts of a multipart stream.
 */
public interface ResultIterator {

    /**
     * Tells whether another {@link Resource} part is available.
     *
     * @return True if another part is available, otherwise false.
     */
    boolean hasNext() throws IOException, MultipartException;

    /**
     * Delivers the next {@link Resource} part.
     *
     * @return The next part.
     */
    Resource next() throws IOException, MultipartException;

}
