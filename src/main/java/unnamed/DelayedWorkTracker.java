/*
 * Holds work items until their next run time, then hands them to the GreedyScheduler. Each work id
 * maps to at most one Runnable posted through the RunnableScheduler. Scheduling an id again
 * cancels its earlier Runnable first, and cancel removes and cancels it.
 */
package unnamed;

import java.util.HashMap;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.RunnableScheduler;
import androidx.work.Logger;
import java.util.Map;

/**
 * Tracks delayed work and schedules it at its trigger time.
 */
public class DelayedWorkTracker {
  public final static String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
  public final GreedyScheduler scheduler;
  public final RunnableScheduler handler;
  public final Map<String, Runnable> pendingRunnables;

  public DelayedWorkTracker(GreedyScheduler scheduler, RunnableScheduler handler) {
    this.scheduler = scheduler;
    this.handler = handler;
    this.pendingRunnables = new HashMap<>();
  }

  public void schedule(final WorkSpec item) {
    // Removing before posting keeps one pending runnable per id, so rescheduling replaces the
    // earlier one instead of running both.
    Runnable pendingRunnable = pendingRunnables.remove(item.id);;
    if (pendingRunnable != null) {
      handler.cancel(pendingRunnable);
    }

    Runnable runnable = new Runnable() {
      public void run() {
        Logger.get().info(TAG, String.format("Scheduling work %s", item.id));
        scheduler.schedule(item);
      }
    };

    pendingRunnables.put(item.id, runnable);
    long currentTime = System.currentTimeMillis();
    // The delay is the next run time minus now, in milliseconds. A run time 1000 ms in the past
    // gives a delta of -1000.
    long delta = item.calculateNextRunTime() - currentTime;
    handler.scheduleWithDelay(delta, runnable);
  }

  public void cancel(String id) {
    Runnable runnable = pendingRunnables.remove(id);
    if (runnable != null) {
      handler.cancel(runnable);
    }
  }
}
