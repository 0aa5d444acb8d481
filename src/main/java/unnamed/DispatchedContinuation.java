package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * A continuation bound to the dispatcher that resumes it. As a task it resumes the continuation
 * with the state it was given.
 */
public final class DispatchedContinuation<T> extends DispatchedTask<T> implements Continuation<T> {
    public final CoroutineDispatcher dispatcher;
    public final Continuation<T> continuation;
    public final Object countOrElement;
    public Object state = DispatchedKt.UNDEFINED;

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation<T> continuation) {
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        countOrElement = ThreadContextKt.threadContextElements(continuation.getContext());
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public Continuation<T> getDelegate() {
        return this;
    }

    @Override
    public Object takeState() {
        Object taken = state;
        state = DispatchedKt.UNDEFINED;
        return taken;
    }

    /** Resumes through the dispatcher, or in place on this thread's loop when it needs no dispatch. */
    @Override
    public void resumeWith(Object result) {
        state = CoroutineResults.toResult(result, null);
        resumeMode = 0;
        if (dispatcher.isDispatchNeeded(getContext())) {
            dispatcher.dispatch(getContext(), this);
        } else {
            TaskDispatcher.resumeUnconfined(this);
        }
    }

    /** A state taken for a cancelled continuation tells its cancellation handler. */
    public void cancelCompletedResult(Object takenState, Throwable cause) {
        if (takenState instanceof HandledValue) {
            ((HandledValue) takenState).onCancellation.invoke(cause);
        }
    }
}
