package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.cyroria.signatus.content.ContentManagementWorker;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

/**
 * Picks the period, in minutes, of the content check, and schedules the check with it. Devices
 * draw their period at random so that they do not all call the server at once.
 */
public final class RandomInterval {

    public static final Logger2 LOG = new Logger2("RandomInterval");
    public static final String WORK_NAME = "ContentManagement";
    public static final int MIN_MINUTES = 15;
    public static final int MAX_MINUTES = 60;

    /**
     * A positive interval is kept; otherwise (-1: none yet) a new one is drawn.
     */
    public static Result3<Integer> generate(Context context, int previousInterval) {
        int interval = previousInterval > 0
                ? previousInterval
                : MIN_MINUTES + new SecureRandom().nextInt(MAX_MINUTES - MIN_MINUTES + 1);
        try {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                    ContentManagementWorker.class, interval, TimeUnit.MINUTES).build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request);
            LOG.info("Content check scheduled every " + interval + " minutes");
            return Result3.success(interval);
        } catch (Exception e) {
            LOG.errorWithException("Error scheduling content check", e);
            return Result3.error(ErrorCode.UNEXPECTED_ERROR, e.getMessage());
        }
    }
}
