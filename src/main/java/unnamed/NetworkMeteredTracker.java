/*
 * Watches the shared network-state tracker and flags work whose required network type is METERED.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Work that needs a metered network waits without one; before API 26 any connection will do (work-runtime's NetworkMeteredController). */
public class NetworkMeteredTracker extends ConstraintTracker<NetworkState> {
    public NetworkMeteredTracker(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean matchesState(NetworkState state) {
        // True means the constraint is not met. Before API 26 only a missing connection counts;
        // from API 26 on, a connected unmetered network gives !true || !false = true.
        if (Build.VERSION.SDK_INT < 26) {
            return !state.isConnected();
        }
        return !state.isConnected() || !state.isMetered();
    }
}
