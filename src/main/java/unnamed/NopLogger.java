/*
 * Keeps no state, so the single INSTANCE can serve any caller that needs a Logger but wants no
 * output. Level checks answer false before any message is built.
 */
package unnamed;

/**
 * Logger that drops every call and reports every level as disabled.
 */
public class NopLogger implements Logger {

    /**
     * It is stateless, so one shared object is enough.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    @Override
    public String getName() {
        // A fixed name, the same for every use.
        return "NOP";
    }

    @Override
    public boolean isTraceEnabled() {
        // Callers that test a level first skip formatting their arguments, since this is false
        // here and for every other level.
        return false;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    @Override
    public boolean isWarnEnabled() {
        return false;
    }

    @Override
    public boolean isErrorEnabled() {
        return false;
    }

    @Override
    public void trace(String message) {
    }

    @Override
    public void trace(String format, Object arg) {
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
    }

    /**
     * The varargs overloads ignore their arguments too, so no formatting happens.
     */
    @Override
    public void trace(String format, Object... arguments) {
    }

    @Override
    public void debug(String message) {
    }

    @Override
    public void debug(String format, Object arg) {
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
    }

    @Override
    public void debug(String format, Object... arguments) {
    }

    /**
     * Throwables are dropped along with the message.
     */
    @Override
    public void debug(String msg, Throwable t) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void info(String format, Object arg) {
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
    }

    @Override
    public void info(String format, Object... arguments) {
    }

    @Override
    public void info(String msg, Throwable t) {
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
    }

    @Override
    public void warn(String msg, Throwable t) {
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
    }

    @Override
    public void error(String msg, Throwable t) {
    }
}
