/*
 * Checked CharacterCodingException whose getMessage returns the text given to the constructor,
 * since the superclass constructor takes no message.
 */
package unnamed;

import java.nio.charset.CharacterCodingException;

public class EncodingError extends CharacterCodingException {
    public final String message;

    public EncodingError(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
