/*
 * Defers building the decoding stream until data is first needed: read and available create it
 * through the factory on first use, and close shuts the wrapper, if one was made, and then the
 * upstream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.entity.InputStreamFactory;

/**
 * Reads through the stream the factory wraps around the upstream, made at the first read.
 */
public class FilteredInputStream extends InputStream {

    public final InputStream wrappedStream;
    public final InputStreamFactory inputStreamFactory;
    public InputStream wrapperStream;

    public FilteredInputStream(final InputStream wrappedStream, final InputStreamFactory inputStreamFactory) {
        this.wrappedStream = wrappedStream;
        this.inputStreamFactory = inputStreamFactory;
    }

    /**
     * Repeated calls create nothing new; if create throws, wrapperStream stays null and the next
     * call tries again.
     */
    public void initWrapper() throws IOException {
        if (wrapperStream == null) {
            wrapperStream = inputStreamFactory.create(wrappedStream);
        }
    }

    @Override
    public int read() throws IOException {
        initWrapper();
        return wrapperStream.read();
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        initWrapper();
        return wrapperStream.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        initWrapper();
        return wrapperStream.available();
    }

    /**
     * The finally block closes the upstream even when closing the wrapper fails; a stream that was
     * never read closes only the upstream.
     */
    @Override
    public void close() throws IOException {
        try {
            if (wrapperStream != null) {
                wrapperStream.close();
            }
        } finally {
            wrappedStream.close();
        }
    }
}
