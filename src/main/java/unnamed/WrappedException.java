/*
 * Exception that can carry another exception and defers to it for its message and string form.
 */
package unnamed;

/**
 * Exception that can wrap another exception and falls back to its message and description.
 *
 */
public class WrappedException extends Exception {

    public Exception wrapped = null;

    public WrappedException() {
        super();
    }

    public WrappedException(Exception e) {
        super();
        wrapped = e;
    }

    public WrappedException(String msg) {
        super(msg);
    }

    public WrappedException(String msg, Exception e) {
        super(msg);
        wrapped = e;
    }

    public Exception getWrapped() {
        return wrapped;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // This exception's own message wins; the wrapped message is used only when that one is
        // null.
        if (msg == null && wrapped != null) {
            msg = wrapped.getMessage();
        }
        return msg;
    }

    @Override
    public String toString() {
        // A wrapped exception replaces this one's toString entirely, including its own message.
        if (wrapped != null) {
            return wrapped.toString();
        }
        return super.toString();
    }

}
