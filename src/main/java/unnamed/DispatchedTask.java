/*
 * Runs one queued coroutine resumption. run() installs the continuation's thread context and takes
 * the stored state from the subclass. It turns that state into a success or failure result, or
 * into a cancellation failure when the job is no longer active, then resumes the continuation and
 * restores the context. Subclasses supply the delegate and the state, and getExceptionalResult and
 * getSuccessfulResult decode it. On both exit paths the scheduler's finishTask is called
 * afterwards, and any throwable from resuming or from finishTask is wrapped in a
 * CoroutinesInternalError and sent to the context's exception handler.
 */
package unnamed;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutinesInternalError;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.ThreadContextKt;
import java.util.concurrent.CancellationException;

public abstract class DispatchedTask<T> extends DelayedTask {
    /**
     * Passed to TaskDispatcher.isDispatchMode to decide whether the job's cancellation is checked
     * before resuming.
     */
    public int resumeMode;

    public DispatchedTask(int resumeMode) {
        this.resumeMode = resumeMode;
    }

    /**
     * Called when this task was cancelled while it was being dispatched.
     */
    public void onCancellation(Object state, Throwable cause) {}

    public abstract Continuation<T> getDelegate();

    /**
     * Only a Completion state carries a failure; any other state, including null, yields null and
     * so is treated as a success.
     */
    public Throwable getExceptionalResult(Object state) {
        Completion completion = state instanceof Completion ? (Completion) state : null;
        return completion != null ? completion.cause : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSuccessfulResult(Object state) {
        // Unchecked cast: the state itself is handed back as the value.
        return (T) state;
    }

    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        // Returns without reporting when neither throwable is present. When both are present, the
        // finally exception is attached as suppressed to the main one. When only the finally
        // exception exists, it becomes the reported cause.
        if (exception == null && finallyException == null) {
            return;
        }
        if (exception != null && finallyException != null) {
            ExceptionsKt.addSuppressed(exception, finallyException);
        }
        if (exception == null) {
            exception = finallyException;
        }
        String message = "Fatal exception in coroutines machinery for " + this
                + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers";
        Intrinsics.checkNotNull(exception);
        CoroutinesInternalError error = new CoroutinesInternalError(message, exception);
        CoroutineExceptionHandlerKt.handleCoroutineException(getDelegate().getContext(), error);
    }

    public abstract Object takeState();

    @Override
    public final void run() {
        // Captured before the try so that finishTask runs on the same scheduler on both the fatal
        // and the normal path.
        Scheduler taskContext = this.scheduler;
        Unit result;
        try {
            // A delegate that is not a DispatchedContinuation throws ClassCastException here,
            // which the outer catch reports as fatal.
            DispatchedContinuation delegate = (DispatchedContinuation) getDelegate();
            Continuation continuation = delegate.continuation;
            Object countOrElement = delegate.countOrElement;
            CoroutineContext context = continuation.getContext();
            // oldValue is kept so the finally block can put back the thread's previous context.
            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
            UndispatchedCoroutine undispatchedCompletion;
            // The probe is consulted only when thread elements were actually installed.
            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = CoroutineUtilsKt.notifyProbe(continuation, context, oldValue);
            } else {
                undispatchedCompletion = null;
            }
            try {
                CoroutineContext currentContext = continuation.getContext();
                Object state = takeState();
                Throwable exception = getExceptionalResult(state);
                /*
                 * A continuation resumed with an exception is not checked for cancellation,
                 * so the original exception is not lost.
                 */
                Job job;
                // Cancellation is checked only for successful states in dispatch resume mode, so
                // an existing failure is never replaced.
                if (exception == null && TaskDispatcher.isDispatchMode(resumeMode)) {
                    job = currentContext.get(Job.Key);
                } else {
                    job = null;
                }
                Object resumeResult;
                // For example, if the job was cancelled while this task waited in a queue,
                // onCancellation receives the state and the continuation resumes with the
                // CancellationException instead of the value.
                if (job != null && !job.isActive()) {
                    CancellationException cause = job.getCancellationException();
                    onCancellation(state, cause);
                    resumeResult = ResultBox.box(ResultKt.createFailure(cause));
                } else if (exception != null) {
                    resumeResult = ResultBox.box(ResultKt.createFailure(exception));
                } else {
                    Object value = getSuccessfulResult(state);
                    resumeResult = ResultBox.box(value);
                }
                continuation.resumeWith(resumeResult);
                result = Unit.INSTANCE;
            } finally {
                // With a tracked undispatched coroutine, clearThreadContext decides whether the
                // restore happens here; otherwise the context is always restored.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, oldValue);
                }
            }
        } catch (Throwable e) {
            // Fatal path: finishTask still runs, and its own failure is boxed so both throwables
            // reach handleFatalException.
            Object afterTaskResult;
            try {
                taskContext.finishTask();
                afterTaskResult = ResultBox.box(Unit.INSTANCE);
            } catch (Throwable finallyException) {
                afterTaskResult = ResultBox.box(ResultKt.createFailure(finallyException));
            }
            handleFatalException(e, ResultBox.exceptionOrNull(afterTaskResult));
            return;
        }
        // Normal path: only a failure of finishTask is reported, with the main exception null.
        Object afterTaskResult;
        try {
            taskContext.finishTask();
            afterTaskResult = ResultBox.box(result);
        } catch (Throwable e) {
            afterTaskResult = ResultBox.box(ResultKt.createFailure(e));
        }
        handleFatalException(null, ResultBox.exceptionOrNull(afterTaskResult));
    }
}
