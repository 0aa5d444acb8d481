/*
 * Holds an error message with optional format arguments and a cause. EMPTY is one shared instance
 * with null message, and its fields are public and mutable.
 */
package unnamed;

public class ErrorInfo2 {

    public Object[] args;
    public Throwable cause;
    public static ErrorInfo2 EMPTY = new ErrorInfo2(null);
    public String message;

    public ErrorInfo2(String message) {
        this(message, null, null);
    }

    public ErrorInfo2(String message, Object[] args, Throwable cause) {
        this.message = message;
        this.cause = cause;
        this.args = args;
    }

    public String getMessage() {
        return message;
    }
}
