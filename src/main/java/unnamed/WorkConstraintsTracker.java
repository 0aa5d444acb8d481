package unnamed;

import android.content.Context;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several constraint trackers. A work item counts as ready only when none of them
 * constrains it. All tracker access is guarded by mLock.
 */
public class WorkConstraintsTracker implements ConstraintTracker.ConstraintCallback {

    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    public final Object mLock;
    public final ConstraintTracker<?>[] constraintCheckers;

    public final WorkConstraintsCallback listener;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor,
            WorkConstraintsCallback listener) {
        Context appContext = context.getApplicationContext();
        this.listener = listener;
        // Create all the constraint trackers.
        constraintCheckers = new ConstraintTracker<?>[]{
                new BatteryChargingTracker(appContext, taskExecutor),
                new BatteryNotLowTracker(appContext, taskExecutor),
                new ToggleFilter(appContext, taskExecutor),
                new NetworkStateFilter(appContext, taskExecutor),
                new NetworkUnmeteredTracker(appContext, taskExecutor),
                new NetworkNotRoamingTracker(appContext, taskExecutor),
                new NetworkMeteredTracker(appContext, taskExecutor)};
        mLock = new Object();
    }

    /**
     * One tracker matching says nothing about the others, so each id is checked again against
     * every tracker. The listener gets only the ids that pass them all, possibly an empty list.
     */
    @Override
    public void onMatch(List<String> workSpecIds) {
        synchronized (mLock) {
            List<String> workSpecIdsWithAllConstraintsMet = new ArrayList<>();
            for (String id : workSpecIds) {
                if (areConstraintsMet(id)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", id));
                    workSpecIdsWithAllConstraintsMet.add(id);
                }
            }
            // With no listener, the result is dropped.
            if (listener != null) {
                listener.onAllConstraintsMet(workSpecIdsWithAllConstraintsMet);
            }
        }
    }

    /**
     * The ids are passed on unfiltered: one failing tracker is enough for the work not to be met.
     */
    @Override
    public void onMismatch(List<String> workSpecIds) {
        synchronized (mLock) {
            if (listener != null) {
                listener.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Checks that none of the {@link ConstraintTracker}s reports the work with the
     * given {@code workSpecId} as constrained.
     *
     * @param workSpecId The id of the work
     * @return {@code true} if no {@link ConstraintTracker} constrains the work
     */
    public boolean areConstraintsMet(String workSpecId) {
        synchronized (mLock) {
            for (final ConstraintTracker<?> tracker : constraintCheckers) {
                if (tracker.isMatched(workSpecId)) {
                    Logger.get().debug(TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Resets all constraint trackers.
     */
    public void reset() {
        synchronized (mLock) {
            for (final ConstraintTracker<?> tracker : constraintCheckers) {
                tracker.clear();
            }
        }
    }

    /**
     * Replaces the tracked items with the given ones.
     *
     * @param workSpecs The new items to track
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        // All callbacks are detached before any tracker updates and reattached only after all have
        // updated. Otherwise a tracker could report a match while others still hold the old items,
        // and areConstraintsMet would judge against a mix of old and new.
        synchronized (mLock) {
            // Detach the callbacks while the trackers are updated.
            for (final ConstraintTracker<?> tracker : constraintCheckers) {
                tracker.setCallback(null);
            }
            // Update the trackers with the new items.
            for (final ConstraintTracker<?> tracker : constraintCheckers) {
                tracker.update(workSpecs);
            }
            // Add back the listeners again
            for (final ConstraintTracker<?> tracker : constraintCheckers) {
                tracker.setCallback(this);
            }
        }
    }
}
