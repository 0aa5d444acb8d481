/*
 * A mutable holder for one LinearLayout reference, null until assigned.
 */
package unnamed;

import android.widget.LinearLayout;

public class LayoutHolder {
    public LinearLayout layout;
}
