package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * An event loop that runs on one thread, which subclasses give.
 */
public abstract class ThreadProvider extends ReferenceCountedDispatcher implements Delay {

    public abstract Thread getThread();

    /**
     * Only dispatched tasks reach an event loop: they are queued, and the loop's thread runs them
     * with runNextTask.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        enqueue((DispatchedTask<?>) block);
    }
}
