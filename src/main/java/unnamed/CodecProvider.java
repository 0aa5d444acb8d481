package unnamed;

import org.apache.http.protocol.HttpContext;

/**
 * Makes a message decoder for the given hints.
 */
public interface CodecProvider {
    MessageCodec createMessageDecoder(HttpContext hints);
}
