/*
 * An abstract facade whose static getInstance and initialize forward to WorkManagerImpl, while
 * subclasses implement batch enqueueing, unique periodic work and cancellation by name. The
 * single-request enqueue wraps its argument in a one-element list, so all enqueueing goes through
 * the list form.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    public static WorkManager getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public static void initialize(final Context context, Configuration configuration) {
        WorkManagerImpl.initialize(context, configuration);
    }

    public abstract Operation enqueue(List<? extends WorkRequest> requests);

    public final Operation enqueue(WorkRequest request) {
        // Collections.singletonList is immutable, so implementations receive a list they cannot
        // modify.
        return enqueue(Collections.singletonList(request));
    }

    /**
     * existingWorkPolicy is passed through so the implementation can decide what happens when work
     * with this name already exists.
     */
    public abstract Operation enqueueUniquePeriodicWork(String uniqueWorkName, ConflictPolicy existingWorkPolicy, PeriodicWorkRequest work);

    public abstract Operation cancelUniqueWork(String name);

}
