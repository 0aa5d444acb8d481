/*
 * Wraps the calling thread, so the returned dispatcher is bound to whichever thread calls
 * createScheduler.
 */
package unnamed;

public final class CurrentThreadScheduler {
    public static final ReferenceCountedDispatcher createScheduler() {
        Thread currentThread = Thread.currentThread();
        return new ThreadWrapper(currentThread);
    }
}
