package unnamed;

import java.io.IOException;

/**
 * A stream ended before the bytes a zip structure needs.
 */
public class EndOfStreamException extends IOException {
    public EndOfStreamException(String message) {
        super(message);
    }
}
