package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.LockFreeTaskQueue;

/**
 * Runs queued tasks on the underlying dispatcher with at most parallelism workers at once. Each
 * worker runs this instance.
 */
public final class LimitedDispatcher extends CoroutineDispatcher implements Runnable, Delay {

    /**
     * Every time we dispatch a task to the underlying {@link #dispatcher}, we not only submit this
     * instance for execution, but also increase this counter.
     * It is never allowed to exceed {@link #parallelism}.
     */
    private volatile int runningWorkers;
    public final CoroutineDispatcher dispatcher;
    public final int parallelism;

    /**
     * The original dispatcher if it implements {@link Delay}, otherwise the default delay.
     */
    public final Delay delegate;
    public final LockFreeTaskQueue<Runnable> queue;
    public final Object workerAllocationLock;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        Delay dispatcherDelay;
        if (dispatcher instanceof Delay) {
            dispatcherDelay = (Delay) dispatcher;
        } else {
            dispatcherDelay = null;
        }
        delegate = dispatcherDelay == null ? DefaultExecutorKt.getDefaultDelay() : dispatcherDelay;
        queue = new LockFreeTaskQueue<>(false);
        workerAllocationLock = new Object();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // A worker is requested only if slots looked free. If the acquire fails, a running worker
        // will take the task from the queue.
        if (!addAndTryDispatching(block) && tryAcquireWorker()) {
            dispatcher.dispatch(this, this);
        }
    }

    /** Queues the task; returns true if all workers are already busy. */
    public final boolean addAndTryDispatching(Runnable block) {
        queue.addLast(block);
        return runningWorkers >= parallelism;
    }

    @Override
    public void run() {
        while (true) {
            int fairnessCounter = 0;
            while (true) {
                Runnable task = queue.removeFirstOrNull();
                if (task == null) {
                    break;
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    // Task failures go to the coroutine exception handler, so one failing task
                    // does not stop the worker loop.
                    CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                }

                // 16 is our out-of-thin-air constant to emulate fairness
                if (++fairnessCounter >= 16 && dispatcher.isDispatchNeeded(this)) {
                    // Do "yield" to let other tasks work
                    dispatcher.dispatch(this, this);
                    return;
                }
            }

            // Release the worker unless new tasks have arrived
            synchronized (workerAllocationLock) {
                // This shares the lock with tryAcquireWorker. A task queued concurrently either
                // finds the freed slot or is seen here, and this worker re-takes its slot.
                runningWorkers--;
                if (queue.getSize() == 0) {
                    return;
                }
                runningWorkers++;
            }
        }
    }

    public final boolean tryAcquireWorker() {
        synchronized (workerAllocationLock) {
            if (runningWorkers < parallelism) {
                runningWorkers++;
                return true;
            }
        }
        return false;
    }
}
