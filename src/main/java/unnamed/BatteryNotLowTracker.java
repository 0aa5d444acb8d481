package unnamed;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Work that needs a battery that is not low waits while it is low (work-runtime's BatteryNotLowController). */
public class BatteryNotLowTracker extends ConstraintTracker<Boolean> {
    public BatteryNotLowTracker(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryNotLowTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.requiresBatteryNotLow();
    }

    @Override
    public boolean matchesState(Boolean state) {
        return !state;
    }
}
