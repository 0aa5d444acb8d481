package unnamed;

import android.content.Context;
import androidx.work.Logger;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Utility class for creating {@link PowerManager.WakeLock} instances and checking whether they are held.
 *
 */
public class WakeLockUtil {
    public static final String TAG = Logger.tagWithPrefix("WakeLocks");

    /**
     * Weak keys let wake locks no longer referenced elsewhere drop out without removal; access is
     * guarded by this map's monitor.
     */
    public static final WeakHashMap<PowerManager.WakeLock, String> ACTIVE_WAKE_LOCKS = new WeakHashMap<>();

    /**
     * Checks active wake locks, and logs those that are held.
     */
    public static void logHeldWakeLocks() {
        // Copies under the lock, then calls isHeld and logs outside it, so the monitor is held
        // only for the copy.
        Map<PowerManager.WakeLock, String> wakeLocks = new HashMap<>();
        synchronized (ACTIVE_WAKE_LOCKS) {
            wakeLocks.putAll(ACTIVE_WAKE_LOCKS);
        }
        for (PowerManager.WakeLock wakeLock : wakeLocks.keySet()) {
            if (wakeLock != null && wakeLock.isHeld()) {
                String message = String.format("WakeLock held for %s", wakeLocks.get(wakeLock));
                Logger.get().warning(TAG, message);
            }
        }
    }

    /**
     * @param context The {@link Context} using the wake lock.
     * @param tag     The label for the wake lock.
     * @return The newly created {@link PowerManager.WakeLock}.
     */
    public static PowerManager.WakeLock newWakeLock(Context context,
                                                    String tag) {

        PowerManager powerManager =
            (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

        String wakeLockTag = "WorkManager: " + tag;

        // A partial wake lock keeps the CPU running; the screen may still turn off.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);

        // Track the wake lock so that held ones can be logged later.
        synchronized (ACTIVE_WAKE_LOCKS) {
            ACTIVE_WAKE_LOCKS.put(wakeLock, wakeLockTag);
        }

        return wakeLock;
    }
}
