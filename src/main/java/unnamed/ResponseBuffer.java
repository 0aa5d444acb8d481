package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Collects a response body in memory.
 */
public class ResponseBuffer extends ByteArrayOutputStream {

    public String asString(String charset) {
        return new String(toByteArray(), Charset.forName(charset));
    }
}
