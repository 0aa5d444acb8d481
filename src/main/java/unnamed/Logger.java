package unnamed;

/**
 * The logging interface of the LOG pieces (SLF4J's Logger without markers); trace2, debug2 and
 * info2 are other names of the trace, debug and info forms with the same parameters.
 */
public interface Logger {
    String getName();

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void trace(String message);

    void trace(String format, Object arg);

    void trace(String format, Object arg1, Object arg2);

    void trace(String format, Object... arguments);

    void debug(String message);

    void debug(String format, Object arg);

    void debug(String format, Object arg1, Object arg2);

    void debug(String format, Object... arguments);

    void debug(String msg, Throwable t);

    void info(String message);

    void info(String format, Object arg);

    void info(String format, Object arg1, Object arg2);

    void info(String format, Object... arguments);

    void info(String msg, Throwable t);

    void warn(String msg);

    void warn(String format, Object arg1, Object arg2);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String format, Object arg1, Object arg2);

    void error(String msg, Throwable t);

    default void trace2(String format, Object arg) {
        trace(format, arg);
    }

    default void debug2(String msg, Object arg) {
        debug(msg, arg);
    }

    default void info2(String format, Object... argArray) {
        info(format, argArray);
    }
}
