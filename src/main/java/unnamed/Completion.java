package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The state of a coroutine that completed with an exception; handled tells whether the exception
 * has been dealt with.
 */
public class Completion {
    public final Throwable cause;
    public final boolean handled;

    public Completion(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    /**
     * Bit 1 of the mask marks a defaulted handled, which is false.
     */
    public Completion(Throwable cause, boolean handled, int mask, DefaultConstructorMarker marker) {
        this(cause, (mask & 2) != 0 ? false : handled);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + cause + "]";
    }
}
