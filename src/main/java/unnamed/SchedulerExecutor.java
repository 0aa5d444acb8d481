/*
 * Runs blocks on one DispatcherPool built from the constructor's pool sizes, idle timeout and
 * name. dispatch hands each block to that pool, dispatchTask enqueues a block directly, and close
 * shuts the pool down.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public class SchedulerExecutor extends BaseCloseable {

    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleTimeout;
    public final String schedulerName;
    public DispatcherPool scheduler;

    public SchedulerExecutor(int corePoolSize, int maxPoolSize, long idleTimeout, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeout = idleTimeout;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields, so they must be assigned before this call.
        this.scheduler = createScheduler();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // The coroutine context is not used. The pool receives the block with the same fixed extra
        // arguments on every call.
        DispatcherPool.dispatch(scheduler, block, null, false, 6, null);
    }

    @Override
    public void close() {
        scheduler.close();
    }

    public final DispatcherPool createScheduler() {
        return new DispatcherPool(corePoolSize, maxPoolSize, idleTimeout, schedulerName);
    }

    // Task Management
    public final void dispatchTask(Runnable block, Scheduler scheduler, boolean handoff) {
        // The scheduler parameter shadows the field, so this.scheduler is needed to reach the
        // pool.
        this.scheduler.enqueue(block, scheduler, handoff);
    }
}
