/*
 * Sets an activity's requested orientation from the stored preference: "landscape" or "portrait"
 * lock the screen, and any other value, including null, leaves the orientation to the user.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * A simple screen orientation manager relying on {@link AppPreferences}.
 *
 */
public class SettingsBasedScreenOrientationManager implements ScreenOrientationManager {

    public static final Logger2 LOGGER = new Logger2("SettingsBasedScreenOrientationManager");

    public final AppPreferences settings;

    /**
     * Main constructor.
     * @param settings Application preferences
     */
    public SettingsBasedScreenOrientationManager(final AppPreferences settings) {
        this.settings = settings;
    }

    @Override
    public void applyOrientation(final Activity activity) {
        final String screenOrientation = settings.getScreenOrientation();
        if ("landscape".equals(screenOrientation)) {
            try {
                // If the activity refuses the request with IllegalStateException, the catch logs
                // it and falls back to user orientation instead of propagating.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (IllegalStateException e) {
                LOGGER.errorWithException("Error set landscape orientation. Set screen orientation user", e);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } else if ("portrait".equals(screenOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Covers null, empty and unrecognised preference values.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
}
