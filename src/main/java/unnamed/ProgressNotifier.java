/*
 * Maps progress out of max onto the window's scale, e.g. 3 of 12 gives 2500; the bar hides once
 * progress reaches max.
 */
package unnamed;

import android.app.Activity;

/**
 * The wizard's progress in the window's progress bar (0..10000).
 */
public final class ProgressNotifier {

    public static boolean setProgress(Activity activity, int progress, int max) {
        if (activity == null || max <= 0) {
            return false;
        }
        activity.setProgressBarVisibility(progress < max);
        activity.setProgress(progress * 10000 / max);
        return true;
    }
}
