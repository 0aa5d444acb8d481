package unnamed;

/**
 * A state exception with an exception cause set to it.
 */
public class ChainedStateException extends IllegalStateException {
    /**
     * A state exception with an exception cause set to it.
     *
     * @param message the exception message
     * @param cause the exception cause
     */
    public ChainedStateException(String message, Throwable cause) {
        // Keeps the cause attached so its stack trace stays reachable from this exception.
        super(message, cause);
    }
}
