/*
 * Flags work that requires an UNMETERED network, using the shared network-state tracker.
 */
package unnamed;

import android.content.Context;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Work that needs an unmetered network waits without one (work-runtime's NetworkUnmeteredController). */
public class NetworkUnmeteredTracker extends ConstraintTracker<NetworkState> {
    public NetworkUnmeteredTracker(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.getRequiredNetworkType() == NetworkType.UNMETERED;
    }

    @Override
    public boolean matchesState(NetworkState state) {
        // True means the work must wait: the network is disconnected, or connected but metered. A
        // connected unmetered network gives false || false = false.
        return !state.isConnected() || state.isMetered();
    }
}
