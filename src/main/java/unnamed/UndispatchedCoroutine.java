package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine started on its caller's thread. It keeps the thread context that is to be restored
 * once it resumes, so that the task resuming it leaves that context alone.
 */
public final class UndispatchedCoroutine<T> extends ScopeCoroutine<T> {
    private final ThreadLocal<Object[]> threadStateToRecover = new ThreadLocal<>();

    public void saveThreadContext(CoroutineContext context, Object oldValue) {
        threadStateToRecover.set(new Object[] {context, oldValue});
    }

    /** True when a saved context was dropped here; false when none was saved. */
    public boolean clearThreadContext() {
        if (threadStateToRecover.get() == null) {
            return false;
        }
        threadStateToRecover.remove();
        return true;
    }
}
