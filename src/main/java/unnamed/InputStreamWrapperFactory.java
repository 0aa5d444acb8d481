package unnamed;

import org.apache.http.client.entity.DeflateInputStream;
import org.apache.http.client.entity.InputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton that wraps any {@link InputStream} in a {@link WrappedInputStream}.
 */
public class InputStreamWrapperFactory implements InputStreamFactory {

    /**
     * Shared instance, created eagerly when the class loads. The public constructor still allows
     * other instances.
     */
    public static final InputStreamWrapperFactory INSTANCE;

    static {
        INSTANCE = new InputStreamWrapperFactory();
    }

    public InputStreamWrapperFactory() {
        super();
    }

    public static InputStreamWrapperFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the {@link WrappedInputStream}.
     *
     * @param plain Initialized {@link InputStream}.
     * @return {@link WrappedInputStream}
     * @throws IOException Exceptions that can occur while
     *                     creating {@link WrappedInputStream}.
     */
    @Override
    public InputStream create(final InputStream plain) throws IOException {
        // Each call returns a new wrapper around the given stream. Nothing is cached or shared
        // between calls.
        return new DeflateInputStream(plain);
    }
}
