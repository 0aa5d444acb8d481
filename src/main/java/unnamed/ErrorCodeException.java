package unnamed;

/**
 * Runtime exception carrying an error code.
 */
public class ErrorCodeException extends RuntimeException {

    /**
     * Public and mutable, so the code can be changed after construction.
     */
    public short errorCode;

    public ErrorCodeException(short errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
