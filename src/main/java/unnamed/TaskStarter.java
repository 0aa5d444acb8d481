/*
 * Contract for starting work under a given id with foreground info, returning a future that
 * completes with no value.
 */
package unnamed;

import android.content.Context;
import androidx.work.ForegroundInfo;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface TaskStarter {
    ListenableFuture<Void> start(Context context, UUID uuid, ForegroundInfo info);
}
