/*
 * Callback contract that builds a View for an Activity, given toolbar and shadow flags.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public interface ActivityViewProvider {
    View createView(Activity activity, boolean toolbar, boolean shadow);
}
