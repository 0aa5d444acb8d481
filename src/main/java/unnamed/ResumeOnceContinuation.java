/*
 * Continuation that lets a resume through at most once, using an atomic decision field.
 * claimResume decides the path. The first resume while the decision is 0 only claims it and
 * returns. With a decision of 1, the value goes on to the intercepted continuation through the
 * cancellable dispatch.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ResumeOnceContinuation<T> extends ScopeCoroutine<T> {

    /**
     * AtomicIntegerFieldUpdater requires the target to be a volatile int field with exactly this
     * name.
     */
    public static final AtomicIntegerFieldUpdater DECISION_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(ResumeOnceContinuation.class, "_decision");
    private volatile int _decision;

    @Override
    public void resumeWithValue(Object value) {
        // A successful claim means the value is not dispatched from here.
        if (claimResume()) {
            return;
        }

        Object finalResult;
        // The value is turned into the result form the cancellable dispatch expects before it goes
        // to the intercepted continuation.
        finalResult = CoroutineResults.resumeCancellable(value, continuation);

        DispatchedKt.resumeCancellableWith$default(ContinuationKt.intercepted(continuation), finalResult, null, 2, null);
    }


    public final boolean claimResume() {
        // Moves the decision from 0 to 2 exactly once; a decision of 1 means it is not claimed here.
        while (true) {
            switch (_decision) {
                case 0:
                    // A failed compare-and-set means another thread changed the decision, so the
                    // loop reads it again.
                    if (DECISION_UPDATER.compareAndSet(this, 0, 2)) {
                        return true;
                    }
                    break; // results in 'continue' of the outer loop
                case 1:
                    return false;
                default:
                    // Any decision other than 0 or 1 means a resume already went through. A second
                    // one is rejected.
                    throw new IllegalStateException("Already resumed".toString());
            }
        }
    }


    @Override
    public void resume(Object value) {
        resumeWithValue(value);
    }
}
