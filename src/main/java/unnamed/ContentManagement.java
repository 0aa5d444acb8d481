package unnamed;

import android.content.Context;

/**
 * Content management (the periodic content check, RandomInterval) is on once a check interval has
 * been saved with the licence.
 */
public final class ContentManagement {

    public static boolean isEnabled(Context context) {
        return new LicenseSettings(context).getInterval() > 0;
    }
}
