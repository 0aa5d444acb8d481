/*
 * A storage-not-low constraint tracker: it selects work specs that require storage not low, and
 * matchesState returns true when the tracked value is false.
 */
package unnamed;

import android.content.Context;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.constraints.trackers.Trackers;

public class ToggleFilter extends ConstraintTracker<Boolean> {

    public ToggleFilter(Context context, TaskExecutor configuration) {
        super(Trackers.getInstance(context, configuration).getStorageNotLowTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.requiresStorageNotLow();
    }

    @Override
    public boolean matchesState(Boolean value) {
        return !value;
    }
}
