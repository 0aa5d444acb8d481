package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers on entity content.
 */
public final class StreamUtils2 {

    /**
     * Closes a streamed entity's content, which reads it to its end; other entities hold nothing.
     */
    public static void ensureConsumed(final ContentEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            final InputStream inStream = entity.getContent();
            if (inStream != null) {
                inStream.close();
            }
        }
    }
}
