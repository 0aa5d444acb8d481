package unnamed;

/**
 * Base of the LOG pieces' loggers: holds the logger's name and adds the forms of the five levels
 * that {@link Logger} lacks.
 */
public abstract class LoggerBase implements Logger {
    protected String name;

    @Override
    public String getName() {
        return name;
    }

    public abstract void trace(String msg, Throwable t);

    public abstract void warn(String format, Object arg);

    public abstract void warn(String format, Object... arguments);

    public abstract void error(String format, Object arg);

    public abstract void error(String format, Object... arguments);
}
