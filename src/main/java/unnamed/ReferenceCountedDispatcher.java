package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.ArrayQueue;

/**
 * Dispatcher that counts its users and keeps a queue of tasks to run.
 * Unconfined users are counted in the upper 32 bits of the use count, shared users in the lower bits.
 */
public abstract class ReferenceCountedDispatcher extends CoroutineDispatcher {
    public long useCount;
    public boolean shutdownRequested;
    public ArrayQueue<DispatchedTask<?>> queue;

    /**
     * Bit 0 of the mask marks a defaulted argument, which forces unconfined to false. A non-null
     * handler is rejected.
     */
    public static void incrementUseCount$default(ReferenceCountedDispatcher dispatcher, boolean unconfined, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: incrementUseCount");
        }
        dispatcher.incrementUseCount((mask & 1) != 0 ? false : unconfined);
    }

    /**
     * Increments the use count; a shared user also marks the dispatcher for shutdown once the count drops to zero.
     */
    public final void incrementUseCount(boolean unconfined) {
        // Example: one unconfined user and two shared users give 4294967296 + 2 = 4294967298.
        useCount += delta(unconfined);
        if (!unconfined) {
            shutdownRequested = true;
        }
    }

    public final boolean isUnconfinedLoopActive() {
        // Shared users alone never reach 2^32, so this is true only while at least one unconfined
        // user is counted.
        return useCount >= delta(true);
    }

    public final boolean isQueueEmpty() {
        ArrayQueue queue = this.queue;
        return queue == null ? true : queue.isEmpty();
    }

    public final boolean runNextTask() {
        ArrayQueue queue = this.queue;
        if (queue == null) {
            return false;
        }
        DispatchedTask nextTask = (DispatchedTask) queue.removeFirstOrNull();
        if (nextTask == null) {
            return false;
        }
        // The task runs on the calling thread before this method returns.
        nextTask.run();
        return true;
    }

    /**
     * Decrements the use count and shuts down when no users remain and a shared user was registered.
     */
    public final void decrementUseCount(boolean unconfined) {
        // A decrement must use the same flag as its increment. For example, releasing an
        // unconfined user as shared leaves 4294967295, which keeps the unconfined loop active.
        if ((useCount -= delta(unconfined)) > 0L) {
            return;
        }
        if (shutdownRequested) {
            shutdown();
        }
    }

    public final long delta(boolean unconfined) {
        return unconfined ? 4294967296L /* 1L shl 32 */ : 1L;
    }

    public void shutdown() {}

    /**
     * The queue is created on the first enqueue. runNextTask takes tasks from the front in FIFO
     * order.
     */
    public final void enqueue(DispatchedTask<?> task) {
        ArrayQueue queue = this.queue;
        if (queue == null) {
            queue = new ArrayQueue<>();
            this.queue = queue;
        }
        queue.addLast(task);
    }

    /**
     * 0 means a queued task can run at once. Long.MAX_VALUE means there is nothing queued to wait
     * for.
     */
    public long getNextTimeout() {
        ArrayQueue queue = this.queue;
        long timeout = Long.MAX_VALUE;
        if (queue == null) {
            return Long.MAX_VALUE;
        }
        return !queue.isEmpty() ? 0L : timeout;
    }
}
