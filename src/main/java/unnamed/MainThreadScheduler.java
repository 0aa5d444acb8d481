/*
 * Runs WorkManager's delayed runnables on the main thread through an asynchronous Handler, whose
 * messages are not held back by synchronization barriers.
 */
package unnamed;

import android.os.Handler;
import androidx.core.os.HandlerCompat;
import androidx.work.RunnableScheduler;
import android.os.Looper;

public class MainThreadScheduler implements RunnableScheduler {
    public final Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    @Override
    public void scheduleWithDelay(long delay, Runnable runnable) {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
