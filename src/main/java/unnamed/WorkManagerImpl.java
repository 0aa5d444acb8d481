/*
 * Adapts the project's WorkManager type onto androidx.work.WorkManager. Each getInstance call
 * wraps the library instance for the context in a new adapter, and every override forwards to that
 * instance and returns its Operation.
 */
package unnamed;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;

import java.util.List;

/**
 * The {@link WorkManager} that getInstance hands out: it passes each call to WorkManager's real
 * instance.
 */
public class WorkManagerImpl extends WorkManager {
    private final androidx.work.WorkManager work;

    private WorkManagerImpl(androidx.work.WorkManager work) {
        this.work = work;
    }

    public static WorkManagerImpl getInstance(Context context) {
        return new WorkManagerImpl(androidx.work.WorkManager.getInstance(context));
    }

    /**
     * Passes straight to the library, which expects initialize to be called once, before the first
     * getInstance.
     */
    public static void initialize(Context context, Configuration configuration) {
        androidx.work.WorkManager.initialize(context, configuration);
    }

    @Override
    public Operation enqueue(List<? extends WorkRequest> requests) {
        return work.enqueue(requests);
    }

    @Override
    public Operation enqueueUniquePeriodicWork(String uniqueWorkName, ConflictPolicy existingWorkPolicy, PeriodicWorkRequest request) {
        // The policy is mapped by enum name, so each ConflictPolicy constant needs an
        // ExistingPeriodicWorkPolicy of the same name, or valueOf throws IllegalArgumentException.
        return work.enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.valueOf(existingWorkPolicy.name()), request);
    }

    @Override
    public Operation cancelUniqueWork(String name) {
        return work.cancelUniqueWork(name);
    }
}
