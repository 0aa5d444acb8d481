package unnamed;

/**
 * Where a dispatcher without a {@link Delay} of its own waits: the calling thread's event loop.
 */
public final class DefaultExecutorKt {
    public static Delay getDefaultDelay() {
        // the loop is a ThreadWrapper, whose ThreadProvider is a Delay
        return (Delay) ThreadLocalEventLoop.INSTANCE.getEventLoop();
    }
}
