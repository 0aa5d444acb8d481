package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The workers a SchedulerExecutor runs its blocks on: corePoolSize threads (up to maxPoolSize),
 * idle ones ending after idleTimeout nanoseconds, named after the scheduler.
 */
public final class DispatcherPool {
    public final ThreadPoolExecutor executor;

    public DispatcherPool(int corePoolSize, int maxPoolSize, long idleTimeout, String schedulerName) {
        AtomicInteger workers = new AtomicInteger();
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, idleTimeout, TimeUnit.NANOSECONDS,
                new LinkedBlockingQueue<Runnable>(),
                block -> new Thread(block, schedulerName + "-worker-" + workers.incrementAndGet()));
    }

    /** enqueue with defaults: bit 1 of the mask stands for the default scheduler, bit 2 for no handoff. */
    public static void dispatch(DispatcherPool pool, Runnable block, Scheduler scheduler, boolean handoff, int mask,
            Object marker) {
        pool.enqueue(block, (mask & 2) != 0 ? Schedulers.DEFAULT : scheduler, (mask & 4) != 0 ? false : handoff);
    }

    /**
     * Runs the block on a worker; its scheduler is told when it is done. The workers share one
     * queue, so a handoff is queued like any other block.
     */
    public void enqueue(Runnable block, Scheduler scheduler, boolean handoff) {
        DelayedTask task;
        if (block instanceof DelayedTask) {
            task = (DelayedTask) block;
            task.delay = System.nanoTime();
            task.scheduler = scheduler;
        } else {
            task = new ScheduledTask(block, System.nanoTime(), scheduler);
        }
        executor.execute(task);
    }

    public void close() {
        executor.shutdown();
    }
}
