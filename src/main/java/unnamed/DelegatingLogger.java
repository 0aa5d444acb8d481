package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

/**
 * Logger that forwards every call to a delegate {@link Logger}. While no delegate is set, calls go either to
 * {@link NopLogger#INSTANCE} or to a lazily created {@link FallbackLogger} that receives the event queue.
 */
public class DelegatingLogger implements Logger {

    /**
     * When true and no delegate is set, calls go to the no-op logger instead of the fallback logger.
     */
    public final boolean useNopLogger;

    /**
     * The name of this logger; equality and hash code are based on it.
     */
    public final String name;

    /**
     * The logger that performs the actual logging, once set.
     */
    public volatile Logger delegate;

    /**
     * The queue handed to the fallback logger.
     */
    public Queue<LogEvent> eventQueue;

    /**
     * Cached result of the check whether the delegate has a {@code log(LogEvent)} method; null until checked.
     */
    public Boolean logEnabledCache;

    /**
     * The delegate's {@code log(LogEvent)} method, found by reflection.
     */
    public Method logMethod;

    /**
     * Created on first use while no delegate is set.
     */
    public FallbackLogger fallbackLogger;

    /**
     * @param name         the name of this logger
     * @param eventQueue   the queue handed to the fallback logger
     * @param useNopLogger whether to use the no-op logger instead of the fallback logger while no delegate is set
     */
    public DelegatingLogger(String name,  Queue<LogEvent> eventQueue, boolean useNopLogger) {
        // No delegate is set yet, so calls go to the no-op or fallback logger until setDelegate
        // runs.
        this.name = name;
        this.eventQueue = eventQueue;
        this.useNopLogger = useNopLogger;
    }

    @Override public void error(String message, Throwable t) {
        resolveLogger().error(message, t);
    }

    @Override public void trace(String message) {
        resolveLogger().trace(message);
    }

    @Override public void debug(String message) {
        resolveLogger().debug(message);
    }

    @Override public void debug(String format, Object... arguments) {
        resolveLogger().debug(format, arguments);
    }

    @Override public void info(String message) {
        resolveLogger().info(message);
    }

    @Override public void info(String format, Object... arguments) {
        resolveLogger().info(format, arguments);
    }

    /**
     * Passes the record to the delegate's {@code log(LogEvent)} method if it has one.
     * Reflection failures are ignored.
     *
     * @param logRecord the record to pass on
     */
    public void invokeLogMethod(LogEvent logRecord) {
        if (isLogMethodAvailable()) {
            try {
                // InvocationTargetException wraps exceptions thrown by the log method itself, so
                // those are dropped as well.
                logMethod.invoke(delegate, logRecord);

            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Sets the logger that receives all calls.
     *
     * @param delegate the logger that performs the actual logging
     */
    public void setDelegate(Logger delegate) {
        // The field is volatile, so later calls on other threads see the new delegate.
        this.delegate = delegate;
    }

    @Override public void warn(String format, Object arg0, Object arg1) {
        resolveLogger().warn(format, arg0, arg1);
    }

    @Override public boolean isTraceEnabled() {
        return resolveLogger().isTraceEnabled();
    }

    @Override public boolean isDebugEnabled() {
        return resolveLogger().isDebugEnabled();
    }

    @Override public boolean isInfoEnabled() {
        return resolveLogger().isInfoEnabled();
    }

    @Override public boolean isWarnEnabled() {
        return resolveLogger().isWarnEnabled();
    }

    @Override public void trace(String format, Object arg) {
        resolveLogger().trace(format, arg);
    }

    @Override public void trace(String format, Object arg1, Object arg2) {
        resolveLogger().trace(format, arg1, arg2);
    }

    /**
     * Equality needs the exact same class, so a subclass instance never equals a DelegatingLogger
     * with the same name.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DelegatingLogger that = (DelegatingLogger) obj;

        return name.equals(that.name);
    }

    @Override public void debug(String format, Object arg) {
        resolveLogger().debug(format, arg);
    }

    @Override public void debug(String format, Object arg1, Object arg2) {
        resolveLogger().debug(format, arg1, arg2);
    }

    @Override public String getName() {
        return name;
    }

    @Override public void warn(String msg) {
        resolveLogger().warn(msg);
    }

    /**
     * This is consistent with equals, since both use only the name.
     */
    @Override public int hashCode() {
        return name.hashCode();
    }

    @Override public void info(String format, Object arg) {
        resolveLogger().info(format, arg);
    }

    /**
     * Returns the delegate if set, otherwise the no-op logger when {@link #useNopLogger} is set,
     * otherwise the fallback logger.
     *
     * @return the logger that currently receives the calls
     */
    public Logger resolveLogger() {
        // The target is resolved on every call, so setting a delegate redirects all later calls
        // without creating a new logger.
        if (delegate != null) {
            return delegate;
        } else if (useNopLogger) {
            return NopLogger.INSTANCE;
        } else {
            return createFallbackLogger();
        }
    }

    @Override public void warn(String msg, Throwable t) {
        resolveLogger().warn(msg, t);
    }

    @Override public void info(String format, Object arg1, Object arg2) {
        resolveLogger().info(format, arg1, arg2);
    }

    /**
     * Returns the fallback logger, creating it on first use with this logger and the event queue.
     *
     * @return the fallback logger
     */
    public final Logger createFallbackLogger() {
        // The fallback logger is created once and reused, so every call made before a delegate is
        // set reaches the same instance and queue.
        if (fallbackLogger == null) {
            fallbackLogger = new FallbackLogger(this, eventQueue);
        }

        return fallbackLogger;
    }

    @Override public void trace(String format, Object... arguments) {
        resolveLogger().trace(format, arguments);
    }

    @Override public void error(String msg) {
        resolveLogger().error(msg);
    }

    @Override public void debug(String msg, Throwable t) {
        resolveLogger().debug(msg, t);
    }

    @Override public void info(String msg, Throwable t) {
        resolveLogger().info(msg, t);
    }

    @Override public boolean isErrorEnabled() {
        return resolveLogger().isErrorEnabled();
    }

    @Override public void error(String format, Object arg1, Object arg2) {
        resolveLogger().error(format, arg1, arg2);
    }

    /**
     * The result of the lookup is cached after the first call.
     *
     * @return true, if the delegate has a {@code log(LogEvent)} method, false - otherwise.
     */
    public boolean isLogMethodAvailable() {
        // A null cache means the lookup has not run yet. After the first lookup the result is
        // never recomputed.
        if (logEnabledCache != null) {
            return logEnabledCache;
        }

        try {
            // getMethod finds only public methods, including inherited ones.
            logMethod = delegate.getClass().getMethod("log", LogEvent.class);
            logEnabledCache = Boolean.TRUE;

        } catch (NoSuchMethodException e) {
            logEnabledCache = Boolean.FALSE;
        }

        return logEnabledCache;
    }

    @Override public void trace2(String format, Object arg) {
        resolveLogger().trace2(format, arg);
    }

    @Override public void debug2(String msg, Object arg) {
        resolveLogger().debug2(msg, arg);
    }

    /**
     * @return true, if the delegate is a {@link NopLogger}, false - otherwise.
     */
    public boolean isNopDelegate() {
        // Returns false when no delegate is set.
        return delegate instanceof NopLogger;
    }

    /**
     * @return true, if delegate is not set yet.
     */
    public boolean isDelegateNull() {
        return delegate == null;
    }

    @Override public void info2(String format, Object... argArray) {
        resolveLogger().info2(format, argArray);
    }
}
