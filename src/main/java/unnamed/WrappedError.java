/*
 * An Error that carries an optional Exception. getMessage falls back to that exception's message
 * when the error was given no message of its own.
 */
package unnamed;

/**
 * Błąd opakowujący wyjątek
 */
public class WrappedError extends Error {
    /**
     * Kept apart from Throwable's own cause, so getCause does not return this exception.
     */
    public Exception cause;

    public WrappedError(Exception cause, String message) {
        super(message);
        this.cause = cause;
    }


    public WrappedError(String message) {
        super(message);
        this.cause = null;
    }


    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null && cause != null) {
            msg = cause.getMessage();
        }
        return msg;
    }

}
