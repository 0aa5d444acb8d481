/*
 * Implements an SLF4J-style LoggerBase on top of Logger2 and fills placeholders with SLF4J's
 * MessageFormatter. Levels are shifted on the way through: trace writes at Logger2 warn, debug at
 * info, info and warn at debug, and error at error. Every overload that takes a Throwable goes to
 * errorWithException whatever its level. Two-argument overloads first ask the formatter whether
 * the arguments carry a Throwable; if so, they log it as an error with the exception.
 */
package unnamed;

import android.util.Log;

import org.slf4j.helpers.MessageFormatter;

public class LoggerAdapter extends LoggerBase {

    /**
     * Created in the constructor with the same name as the adapter, and all output goes through
     * it.
     */
    public Logger2 logger;

    public LoggerAdapter(String name) {
        // name is inherited from LoggerBase and set here, before the Logger2 is built.
        this.name = name;
        this.logger = new Logger2(name);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logger.errorWithException(msg, t);
    }

    @Override
    public void warn(String msg, Object[] argArray) {
        // warn text lands at Logger2 debug, not warn.
        logger.debug(format(msg, argArray));
    }

    @Override
    public void warn(String msg) {
        logger.debug(msg);
    }

    @Override
    public void trace(String format, Object... arguments) {
        // trace text lands at Logger2 warn, which is higher than the debug level used for info and
        // warn.
        logger.warn(format(format, arguments));
    }

    @Override
    public void info(String msg, Throwable t) {
        logger.errorWithException(msg, t);
    }

    @Override
    public void trace(String msg) {
        logger.warn(msg);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logger.errorWithException(msg, t);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        // When logThrowable returns true the message has already been written with its exception,
        // so it is not logged a second time.
        if (!logThrowable(format, arg1, arg2)) logger.warn(format(format, arg1, arg2));
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        if (!logThrowable(format, arg1, arg2)) logger.debug(format(format, arg1, arg2));
    }

    @Override
    public void info(String msg, Object[] argArray) {
        logger.debug(format(msg, argArray));
    }

    @Override
    public void info(String msg) {
        logger.debug(msg);
    }

    @Override
    public void debug(String msg) {
        // debug text lands at Logger2 info.
        logger.info(msg);
    }

    @Override
    public void debug(String msg, Throwable t) {
        logger.errorWithException(msg, t);
    }

    @Override
    public void debug(String msg, Object[] argArray) {
        logger.info(format(msg, argArray));
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        if (!logThrowable(format, arg1, arg2)) logger.info(format(format, arg1, arg2));
    }

    @Override
    public boolean isWarnEnabled() {
        // The enabled checks test the matching Android level, not the shifted level the write
        // methods use; for example, isTraceEnabled tests VERBOSE while trace writes at warn.
        return Logger2.isLoggable(Log.WARN);
    }

    @Override
    public boolean isDebugEnabled() {
        return Logger2.isLoggable(Log.DEBUG);
    }

    @Override
    public boolean isErrorEnabled() {
        return Logger2.isLoggable(Log.ERROR);
    }

    @Override
    public boolean isInfoEnabled() {
        return Logger2.isLoggable(Log.INFO);
    }

    @Override
    public boolean isTraceEnabled() {
        return Logger2.isLoggable(Log.VERBOSE);
    }

    @Override
    public void error(String msg) {
        logger.error(msg);
    }

    @Override
    public void error(String msg, Object[] argArray) {
        logger.error(format(msg, argArray));
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        if (!logThrowable(format, arg1, arg2)) logger.error(format(format, arg1, arg2));
    }


    @Override
    public void error(String msg, Throwable t) {
        logger.errorWithException(msg, t);
    }

    @Override
    public void debug(String format, Object arg) {
        // One-argument overloads pass null as the second argument and skip the Throwable check, so
        // an exception passed here is only formatted into the text.
        logger.info(format(format, arg, null));
    }

    @Override
    public void trace(String format, Object arg) {
        logger.warn(format(format, arg, null));
    }

    public final String format(String format, Object arg1, Object arg2) {
        // Returns only the formatted message text and drops any Throwable the formatter found, for
        // example "a {} b" with "x" giving "a x b".
        return MessageFormatter.format(format, arg1, arg2).getMessage();
    }

    public final String format(String msg, Object[] argArray) {
        return MessageFormatter.arrayFormat(msg, argArray).getMessage();
    }

    private boolean logThrowable(String format, Object arg1, Object arg2) {
        // The arguments are formatted here once to find the Throwable and again by format for the
        // message text.
        Throwable t = MessageFormatter.format(format, arg1, arg2).getThrowable();
        if (t == null) return false;
        logger.errorWithException(format(format, arg1, arg2), t);
        return true;
    }

    @Override
    public void info(String format, Object arg) {
        logger.debug(format(format, arg, null));
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        if (!logThrowable(format, arg1, arg2)) logger.debug(format(format, arg1, arg2));
    }

    @Override
    public void warn(String format, Object arg) {
        logger.debug(format(format, arg, null));
    }

    @Override
    public void error(String format, Object arg) {
        logger.error(format(format, arg, null));
    }

}
