package unnamed;

import android.app.Activity;

public class ThemeUtils {

    /**
     * Applies the app style of that name; a name without a style leaves the theme as it is.
     */
    public static void applyTheme(Activity activity, String theme) {
        int id = activity.getResources().getIdentifier(theme, "style", activity.getPackageName());
        if (id != 0) {
            activity.setTheme(id);
        }
    }
}
