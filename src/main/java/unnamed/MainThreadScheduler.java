package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through a handler bound to the main looper.
 */
public class MainThreadScheduler implements Scheduler {
    public final Handler handler = ScheduledExecutorServiceHolder.createHandler(Looper.getMainLooper());

    @Override
    public void schedule(long delay, Runnable runnable) {
        // The delay is in milliseconds, as Handler.postDelayed expects.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void cancel(Runnable runnable) {
        // Removes every pending post of this same Runnable instance.
        handler.removeCallbacks(runnable);
    }
}
