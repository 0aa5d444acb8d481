/*
 * Contract for a popup holding a ListView that can be shown, checked and dismissed.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopup {
    void show();
    boolean isShowing();
    void dismiss();
    ListView getListView();
}
