package unnamed;

import android.content.Context;
import android.os.Build;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Work that needs a network that is not roaming waits without one; before API 24 roaming is not known and any connection will do (work-runtime's NetworkNotRoamingController). */
public class NetworkNotRoamingTracker extends ConstraintTracker<NetworkState> {
    public NetworkNotRoamingTracker(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean matches(WorkSpec item) {
        return item.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean matchesState(NetworkState state) {
        if (Build.VERSION.SDK_INT < 24) {
            return !state.isConnected();
        }
        return !state.isConnected() || !state.isNotRoaming();
    }
}
