/*
 * Selects work items whose constraints require charging, and treats a tracked state of false (not
 * charging) as the constraint being unmet.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Work that needs the device charging waits while it is not (work-runtime's BatteryChargingController). */
public class BatteryChargingTracker extends ConstraintTracker<Boolean> {
    public BatteryChargingTracker(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryChargingTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.requiresCharging();
    }

    @Override
    public boolean matchesState(Boolean state) {
        // A result of true means the work must wait; the state is the charging flag from the
        // shared tracker.
        return !state;
    }
}
