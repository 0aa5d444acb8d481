/*
 * Unchecked exception that wraps a cause together with an ErrorType category (UNKNOWN, TSA,
 * REMOTE_SEAL, REMOTE_SIGN or AUTH_FAILED), which callers read through getErrorType.
 */
package unnamed;

public class TimestampException extends RuntimeException {

    public ErrorType errorType;

    public TimestampException(ErrorType error, Throwable t) {
        super(t);
        this.errorType = error;
    }
    public ErrorType getErrorType() {
        return errorType;
    }

    public enum ErrorType {
        UNKNOWN,
        TSA,
        REMOTE_SEAL,
        REMOTE_SIGN,
        AUTH_FAILED
    }
}
