/*
 * Helpers for coroutine stack frames. notifyProbe looks up the caller chain for an
 * UndispatchedCoroutine and saves the thread context into it. It does so only when the
 * continuation is a stack frame and the context carries UndispatchedMarker; in every other case it
 * returns null.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class CoroutineUtilsKt {
    /**
     * Always returns null, whatever context is given.
     */
    public static final String getName(CoroutineContext coroutineContext) {
        return null;
    }

    public static final UndispatchedCoroutine<?> notifyProbe(Continuation<?> continuation, CoroutineContext coroutineContext, Object obj) {
        if (!(continuation instanceof CoroutineStackFrame)) {
            return null;
        }
        if (coroutineContext.get(UndispatchedMarker.INSTANCE) == null) {
            return null;
        }
        UndispatchedCoroutine<?> probe = findProbe((CoroutineStackFrame) continuation);
        if (probe == null) {
            return null;
        }
        probe.saveThreadContext(coroutineContext, obj);
        return probe;
    }

    // Walks up the caller frames until an undispatched coroutine is found.
    public static final UndispatchedCoroutine<?> findProbe(CoroutineStackFrame frame) {
        do {
            if (frame instanceof ResumeOnceContinuation) {
                return null;
            }
            frame = frame.getCallerFrame();
            if (frame == null) {
                return null;
            }
        } while (!(frame instanceof UndispatchedCoroutine));
        return (UndispatchedCoroutine) frame;
    }
}
