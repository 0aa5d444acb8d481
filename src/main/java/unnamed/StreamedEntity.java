/*
 * Wraps another entity and exposes its content through a FilteredInputStream built with the given
 * InputStreamFactory. For a streaming wrapped entity, the filtered stream is created once and the
 * same instance is returned on every call. Otherwise, each getContent call opens a new one over
 * the wrapped content.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.client.entity.InputStreamFactory;
import org.apache.http.util.Args;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamedEntity extends EntityWrapper {
    public final InputStreamFactory streamFilter;
    public InputStream cachedContent;

    public StreamedEntity(ContentEntity content, InputStreamFactory filter) {
        super(content);
        this.streamFilter = filter;
    }

    public final InputStream openContentStream() {
        InputStream upstream = this.wrappedEntity.getContent();
        return new FilteredInputStream(upstream, streamFilter);
    }

    @Override
    public InputStream getContent() {
        if (wrappedEntity.isStreaming()) {
            if (cachedContent == null) {
                // Cached, so repeated calls return the same partly read stream rather than opening
                // the wrapped content again.
                cachedContent = openContentStream();
            }
            return cachedContent;
        }
        return openContentStream();
    }

    @Override
    public Header getContentEncoding() {
        // Reports no encoding, whatever the wrapped entity declares.
        return null;
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, whatever the wrapped entity reports.
        return -1;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        // Copies in 2048-byte chunks until read returns -1. The input is closed even when a write
        // fails, and the output stream is left open.
        Args.notNull(outStream, "Output stream");
        InputStream inStream = getContent();
        try {
            byte[] buffer = new byte[2048];
            int l;
            while ((l = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, l);
            }
        } finally {
            inStream.close();
        }
    }
}
