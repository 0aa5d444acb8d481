package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class x90 {

    /**
     * A copy-on-write list lets providers be added or removed while a dispatch loop is iterating
     * it.
     */
    public final CopyOnWriteArrayList<MenuProvider> b = new CopyOnWriteArrayList<>();
    public final Map<MenuProvider, Object> c = new HashMap<>();
    public final Runnable a;

    public x90(Runnable a) {
        this.a = a;
    }

    public void a(Menu menu, MenuInflater menuInflater) {
        for (MenuProvider provider : b) {
            provider.onCreateMenu(menu, menuInflater);
        }
    }

    public void b(Menu menu) {
        for (MenuProvider provider : b) {
            provider.onPrepareMenu(menu);
        }
    }

    /**
     * Stops at the first provider that returns true; providers after it never see the item.
     */
    public boolean c(MenuItem menuItem) {
        for (MenuProvider provider : b) {
            if (provider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }

    public void d(Menu menu) {
        for (MenuProvider provider : b) {
            provider.onMenuClosed(menu);
        }
    }

}
