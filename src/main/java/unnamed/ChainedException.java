/*
 * An exception that carries a cause and can print the cause's stack trace even when the cause
 * cannot be chained in the usual way. The constructor calls setCause, which looks up initCause by
 * reflection and records in causeAttached whether the call succeeded. Each printStackTrace
 * overload checks that flag: when the cause was attached, or there is none, the normal trace is
 * printed. Otherwise the cause's trace is printed first, then a dashed separator, then this
 * exception's own trace.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class ChainedException extends Exception {

    /**
     * Lazily filled cache of the Throwable class object, shared by every instance.
     */
    public static Class throwableClass;
    public Throwable   cause;
    public transient boolean causeAttached = false;

    public ChainedException(String message, Throwable cause) {
        super(message);
        setCause(cause);
    }

    public static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need no checked handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Attaches the cause through initCause when the runtime offers it
    public final void setCause(Throwable cause) {
        // The cause is stored before the reflective attempt, so it is kept even if initCause is
        // missing or throws.
        this.cause = cause;
        try {
            Class clazz = getClass();
            Class[] parameterTypes = new Class[]{(throwableClass == null) ? (throwableClass = ChainedException.loadClass("java.lang.Throwable")) : throwableClass};
            Method initCause = clazz.getMethod("initCause", parameterTypes);
            initCause.invoke(this, cause);
            // Reached only when initCause ran without throwing; any exception on the way leaves
            // the flag false.
            causeAttached = true;
        } catch (Exception e) {
        }
    }

    public final void printCombinedStackTrace(PrintWriter writer) {
        // Requires a non-null cause; the printStackTrace overrides only call this when cause is
        // set and not attached.
        cause.printStackTrace(writer);
        writer.println("------------------------------------------");
        super.printStackTrace(writer);
    }

    @Override
    public void printStackTrace() {
        // When the cause is attached, the standard trace already prints its "Caused by" section,
        // so printing it again would duplicate it.
        if (causeAttached || cause == null) {
            super.printStackTrace();
        } else {
            // The writer is created with auto-flush so the output reaches System.err without an
            // explicit flush.
            printCombinedStackTrace(new PrintWriter(System.err, true));
        }
    }

    @Override
    public void printStackTrace(PrintStream stream) {
        if (causeAttached || cause == null) {
            super.printStackTrace(stream);
        } else {
            printCombinedStackTrace(new PrintWriter(stream));
        }
    }

    @Override
    public void printStackTrace(PrintWriter writer) {
        if (causeAttached || cause == null) {
            super.printStackTrace(writer);
        } else {
            printCombinedStackTrace(writer);
        }
    }
}
