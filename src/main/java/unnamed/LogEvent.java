/*
 * Holds one logging call: its level, source logger, message, arguments and throwable, stamped with
 * the time it was built.
 */
package unnamed;

/**
 * One logging call recorded while a {@link DelegatingLogger} has no delegate.
 */
public class LogEvent {
    public final String level;
    public final DelegatingLogger logger;
    public final String message;
    public final Object[] arguments;
    public final Throwable throwable;
    /**
     * Set when the event object is built, in milliseconds since the epoch.
     */
    public final long timeStamp = System.currentTimeMillis();

    public LogEvent(String level, DelegatingLogger logger, String message, Object[] arguments, Throwable throwable) {
        this.level = level;
        this.logger = logger;
        this.message = message;
        this.arguments = arguments;
        this.throwable = throwable;
    }
}
