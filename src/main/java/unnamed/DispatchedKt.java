/*
 * Resumes coroutine continuations with a result. A DispatchedContinuation goes one of three ways:
 * it is handed to its dispatcher, queued on this thread's event loop, or run at once on this
 * thread. In the run-now path, the loop's unconfined use count is raised around the resume, and
 * queued tasks are drained before it is lowered again. Any other continuation is resumed directly.
 * The $default variant fills in the omitted onCancellation argument.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.ThreadContextKt;
import java.util.concurrent.CancellationException;

public final class DispatchedKt {
    /**
     * Shared marker instances, each created once at class load.
     */
    public static final Decision UNDEFINED = new Decision("UNDEFINED");
    public static final Decision REUSABLE_CLAIMED = new Decision("REUSABLE_CLAIMED");

    public static final Decision getUndefined() {
        return UNDEFINED;
    }

    /**
     * Resumes the continuation with the given result. A dispatching continuation is either
     * handed to its dispatcher or, when no dispatch is needed, resumed on the current thread's
     * unconfined event loop, unless its job is already cancelled.
     */
    public static final <T> void resumeCancellableWith(Continuation<? super T> continuation, Object result,
            Function1<? super Throwable, Unit> onCancellation) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            // The state is built once from the result and the cancellation handler, so the
            // dispatch path and the queue path store the same value.
            Object state = CoroutineResults.resumeWithHandler(result, onCancellation);
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                // The state and resume mode are stored on the continuation before it is handed
                // off, because the dispatcher or loop runs it later and reads them from the
                // continuation.
                dispatched.state = state;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
            } else {
                ReferenceCountedDispatcher eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
                // When this thread's loop already reports unconfined activity, the continuation is
                // queued rather than run nested. The outer run-now path then picks it up in its
                // drain loop.
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatched.state = state;
                    dispatched.resumeMode = 1;
                    eventLoop.enqueue(dispatched);
                } else {
                    // The count is raised before the resume and lowered in the finally, so it
                    // stays balanced even when the resume throws.
                    eventLoop.incrementUseCount(true);
                    try {
                        Job job = dispatched.getContext().get(Job.Key);
                        boolean cancelled;
                        // A job that is no longer active means the result is dropped. The
                        // continuation instead resumes with a failure that carries the job's
                        // CancellationException.
                        if (job != null && !job.isActive()) {
                            CancellationException cause = job.getCancellationException();
                            dispatched.cancelCompletedResult(state, cause);
                            dispatched.resumeWith(ResultBox.box(ResultKt.createFailure(cause)));
                            cancelled = true;
                        } else {
                            cancelled = false;
                        }
                        if (!cancelled) {
                            Continuation delegate = dispatched.continuation;
                            Object countOrElement = dispatched.countOrElement;
                            CoroutineContext context = delegate.getContext();
                            // The continuation's thread context elements are installed for the
                            // resume. The finally restores the old values, unless an undispatched
                            // completion says it will clear them itself.
                            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
                            UndispatchedCoroutine completion;
                            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                                completion = CoroutineUtilsKt.notifyProbe(delegate, context, oldValue);
                            } else {
                                completion = null;
                            }
                            try {
                                dispatched.continuation.resumeWith(result);
                            } finally {
                                if (completion == null || completion.clearThreadContext()) {
                                    ThreadContextKt.restoreThreadContext(context, oldValue);
                                }
                            }
                        }
                        // run the tasks queued on the unconfined loop meanwhile
                        while (eventLoop.runNextTask()) {}
                    } catch (Throwable e) {
                        // Any Throwable from the resume or the drain goes to handleFatalException
                        // instead of propagating to the caller.
                        dispatched.handleFatalException(e, null);
                    } finally {
                        eventLoop.decrementUseCount(true);
                    }
                }
            }
        } else {
            // Continuations that are not dispatched ignore onCancellation and are resumed on the
            // calling thread.
            continuation.resumeWith(result);
        }
    }

    public static void resumeCancellableWith$default(Continuation continuation, Object result,
            Function1 onCancellation, int mask, Object marker) {
        // When bit value 2 of mask is set, the caller left onCancellation out, so null is passed.
        // For example, mask 2 gives null and mask 0 keeps the argument.
        resumeCancellableWith(continuation, result, (mask & 2) != 0 ? null : onCancellation);
    }
}
