/*
 * Declares one hook that applies a screen orientation to an activity.
 */
package unnamed;

import android.app.Activity;

public interface ScreenOrientationManager {

    void applyOrientation(Activity activity);
}
