package unnamed;

/**
 * The event loop of each thread, made on the thread's first use and kept for it.
 */
public final class ThreadLocalEventLoop {
    public static final ThreadLocalEventLoop INSTANCE = new ThreadLocalEventLoop();

    private final ThreadLocal<ReferenceCountedDispatcher> loops = new ThreadLocal<>();

    public ReferenceCountedDispatcher getEventLoop() {
        ReferenceCountedDispatcher loop = loops.get();
        if (loop == null) {
            loop = CurrentThreadScheduler.createScheduler();
            loops.set(loop);
        }
        return loop;
    }
}
