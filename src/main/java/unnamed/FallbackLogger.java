/*
 * Stands in for a real logger by turning each logging call into a LogEvent queued with the level
 * name, the owning DelegatingLogger, the message or format, its arguments and any throwable;
 * nothing is formatted or printed here. Because every level reports as enabled, callers always
 * build their messages, and none are dropped before a delegate exists. The queue is passed in
 * rather than created here.
 */
package unnamed;

import java.util.Queue;

/**
 * Logger used by a {@link DelegatingLogger} while it has no delegate: every call is recorded as a
 * {@link LogEvent} in the shared queue, and every level is enabled.
 */
public class FallbackLogger implements Logger {

    /**
     * Owner whose name this logger reports and which each queued event refers back to.
     */
    public final DelegatingLogger logger;
    /**
     * Events are appended in call order; draining them is left to whoever holds the queue.
     */
    public final Queue<LogEvent> eventQueue;

    public FallbackLogger(DelegatingLogger logger, Queue<LogEvent> eventQueue) {
        this.logger = logger;
        this.eventQueue = eventQueue;
    }

    /**
     * Arguments stay as given: null for plain messages, a new array for one or two arguments, and
     * the caller's own array for varargs. A single-argument call with a null argument still yields
     * the one-element array {null}.
     */
    public void record(String level, String message, Object[] arguments, Throwable throwable) {
        eventQueue.add(new LogEvent(level, logger, message, arguments, throwable));
    }

    @Override
    public String getName() {
        return logger.getName();
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void trace(String message) {
        record("TRACE", message, null, null);
    }

    @Override
    public void trace(String format, Object arg) {
        record("TRACE", format, new Object[] {arg}, null);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        record("TRACE", format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void trace(String format, Object... arguments) {
        record("TRACE", format, arguments, null);
    }

    @Override
    public void debug(String message) {
        record("DEBUG", message, null, null);
    }

    @Override
    public void debug(String format, Object arg) {
        record("DEBUG", format, new Object[] {arg}, null);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        record("DEBUG", format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void debug(String format, Object... arguments) {
        record("DEBUG", format, arguments, null);
    }

    /**
     * Throwable calls carry no arguments; the message is queued unformatted alongside the
     * throwable.
     */
    @Override
    public void debug(String msg, Throwable t) {
        record("DEBUG", msg, null, t);
    }

    @Override
    public void info(String message) {
        record("INFO", message, null, null);
    }

    @Override
    public void info(String format, Object arg) {
        record("INFO", format, new Object[] {arg}, null);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        record("INFO", format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void info(String format, Object... arguments) {
        record("INFO", format, arguments, null);
    }

    @Override
    public void info(String msg, Throwable t) {
        record("INFO", msg, null, t);
    }

    @Override
    public void warn(String msg) {
        record("WARN", msg, null, null);
    }

    /**
     * Warn and error offer only the plain, two-argument and throwable forms here.
     */
    @Override
    public void warn(String format, Object arg1, Object arg2) {
        record("WARN", format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void warn(String msg, Throwable t) {
        record("WARN", msg, null, t);
    }

    @Override
    public void error(String msg) {
        record("ERROR", msg, null, null);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        record("ERROR", format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        record("ERROR", msg, null, t);
    }
}
