package unnamed;

/**
 * Writes every uncaught exception into the app log.
 */
public class CoreExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final Logger2 LOG = new Logger2(CoreExceptionHandler.class.getSimpleName());

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LOG.errorWithException("Uncaught exception in thread " + thread.getName(), throwable);
    }
}
