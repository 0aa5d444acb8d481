/*
 * Callback that receives the AbsListView whose scrolling is being reported.
 */
package unnamed;

import android.widget.AbsListView;

public interface ScrollStateListener {

	void onListScroll(AbsListView listView);

}
