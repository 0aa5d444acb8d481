/*
 * Singleton HttpClient stream factory wrapping each given stream in a GZIPInputStream, so
 * gzip-encoded content is read decompressed.
 */
package unnamed;

import org.apache.http.client.entity.InputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipInputWrapper implements InputStreamFactory {

    public static final GzipInputWrapper INSTANCE = new GzipInputWrapper();

    public static GzipInputWrapper getInstance() {
        return INSTANCE;
    }

    @Override
    public InputStream create(InputStream inputStream) throws IOException {
        // The GZIPInputStream constructor reads the gzip header at once and throws IOException if
        // the stream is not gzip.
        return new GZIPInputStream(inputStream);
    }
}
