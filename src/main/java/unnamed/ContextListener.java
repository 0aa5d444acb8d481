package unnamed;

import android.content.Context;

/** Told when a context becomes available (activity's OnContextAvailableListener). */
public interface ContextListener {
    void onContextAvailable(Context context);
}
