/*
 * Callbacks for a component that fills a menu and handles item clicks; the prepare and close hooks
 * do nothing by default.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {
    void onCreateMenu(Menu menu, MenuInflater menuInflater);
    boolean onMenuItemSelected(MenuItem menuItem);

    default void onPrepareMenu(Menu menu) {

    }

    default void onMenuClosed(Menu menu) {

    }
}
