package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * A coroutine that runs in its caller's scope and hands its final state back to the caller's
 * continuation.
 */
public abstract class ScopeCoroutine<T> implements CoroutineStackFrame {
    public Continuation<T> continuation;

    /** The coroutine resumed: the caller goes on in place with the state. */
    public void resumeWithValue(Object state) {
        continuation.resumeWith(CoroutineResults.resumeCancellable(state, continuation));
    }

    /** The coroutine completed: the caller is resumed through its dispatcher. */
    public void resume(Object state) {
        DispatchedKt.resumeCancellableWith(ContinuationKt.intercepted(continuation),
                CoroutineResults.resumeCancellable(state, continuation), null);
    }

    @Override
    public CoroutineStackFrame getCallerFrame() {
        return continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame) continuation : null;
    }

    @Override
    public StackTraceElement getStackTraceElement() {
        return null;
    }
}
