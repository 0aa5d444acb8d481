/*
 * Tracks network state for work whose constraints require a CONNECTED network. matches selects
 * such work specs. matchesState returns true when the given state does not meet that requirement:
 * when it is not connected, or, from API 26 on, when it is connected but not validated.
 */
package unnamed;

import android.content.Context;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.NetworkType;
import android.os.Build;

/**
 * Constraint for work that requires a connected network.
 */
public class NetworkStateFilter extends ConstraintTracker<NetworkState> {
    public NetworkStateFilter(Context context, TaskExecutor workManagerTaskExecutor) {
        super(Trackers.getInstance(context, workManagerTaskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    public boolean matchesState(NetworkState state) {
        if(Build.VERSION.SDK_INT >= 26) {
            return state.isConnected() && state.isValidated() ? false : true;
        }

        return !state.isConnected() ? true : false;
    }
}
