/*
 * Resumes a coroutine task either by handing it to its delegate's CoroutineDispatcher or by
 * running it on the current thread. dispatch picks the path from the mode. Mode 4 resumes in
 * place. A DispatchedContinuation delegate whose mode class matches the task's resumeMode goes to
 * its dispatcher. Anything else resumes directly. resume turns the task's stored state into a
 * success or failure result, and on the undispatched path it installs the continuation's
 * thread-context elements around resumeWith. resumeUnconfined runs tasks on the thread-local event
 * loop, queuing nested ones.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Dispatches tasks to their dispatcher or resumes them in place.
 */
public final class TaskDispatcher {

    public static final <T> void dispatch(DispatchedTask<? super T> task, int mode) {
        Continuation<? super T> delegate = task.getDelegate();
        boolean undispatched;
        // mode 4 resumes without dispatching
        if (mode == 4) {
            undispatched = true;
        } else {
            undispatched = false;
        }
        // Modes 1 and 2 both count as dispatch modes. Mode 1 against a resumeMode of 2 matches,
        // while mode 0 against resumeMode 1 does not and resumes directly without undispatched
        // handling.
        if (!undispatched && delegate instanceof DispatchedContinuation
                && isDispatchMode(mode) == isDispatchMode(task.resumeMode)) {
            CoroutineDispatcher dispatcher = ((DispatchedContinuation) delegate).dispatcher;
            CoroutineContext context = delegate.getContext();
            // When the dispatcher declines, the task runs on the current thread through the event
            // loop.
            if (dispatcher.isDispatchNeeded(context)) {
                dispatcher.dispatch(context, task);
            } else {
                resumeUnconfined(task);
            }
        } else {
            resume(task, delegate, undispatched);
        }
    }

    public static final boolean isDispatchMode(int mode) {
        return mode == 1 || mode == 2;
    }

    public static final boolean isDirectMode(int mode) {
        return mode == 2;
    }

    public static final <T> void resume(DispatchedTask<? super T> task, Continuation<? super T> delegate,
            boolean undispatched) {
        // A non-null exceptional result wins and is wrapped with createFailure. Otherwise the
        // successful value is read from the same state.
        Object state = task.takeState();
        Throwable exception = task.getExceptionalResult(state);
        Object value;
        if (exception != null) {
            ResultBox.Companion companion = ResultBox.Companion;
            value = ResultKt.createFailure(exception);
        } else {
            ResultBox.Companion companion = ResultBox.Companion;
            value = task.getSuccessfulResult(state);
        }
        Object result = ResultBox.box(value);
        if (undispatched) {
            // The undispatched path requires a DispatchedContinuation delegate, since the cast
            // fails on any other type.
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) delegate;
            Continuation continuation = dispatchedContinuation.continuation;
            Object countOrElement = dispatchedContinuation.countOrElement;
            CoroutineContext context = continuation.getContext();
            // Thread-context elements are installed before resuming. They are restored in finally
            // unless undispatchedCompletion.clearThreadContext() returns false.
            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
            UndispatchedCoroutine undispatchedCompletion;
            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = CoroutineUtilsKt.notifyProbe(continuation, context,
                        oldValue);
            } else {
                undispatchedCompletion = null;
            }
            try {
                dispatchedContinuation.continuation.resumeWith(result);
                Unit unit = Unit.INSTANCE;
            } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, oldValue);
                }
            }
        } else {
            delegate.resumeWith(result);
        }
    }

    public static final void resumeUnconfined(DispatchedTask<?> task) {
        ReferenceCountedDispatcher eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
        if (eventLoop.isUnconfinedLoopActive()) {
            // queue the task to avoid deep recursion
            eventLoop.enqueue(task);
        } else {
            // Marks the loop as in use, resumes the task, then drains every task queued in the
            // meantime, including ones that nested calls enqueued.
            eventLoop.incrementUseCount(true);
            try {
                resume((DispatchedTask) task, task.getDelegate(), true);
                while (eventLoop.runNextTask()) {}
            } catch (Throwable e) {
                // A throwable from resuming or draining goes to handleFatalException. If that also
                // throws, the use count is dropped before rethrowing, so every exit decrements the
                // count once.
                try {
                    task.handleFatalException(e, null);
                } catch (Throwable e1) {
                    eventLoop.decrementUseCount(true);
                    throw e1;
                }
            }
            eventLoop.decrementUseCount(true);
        }
    }
}
