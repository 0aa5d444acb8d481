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
    public final CopyOnWriteArrayList<ga0> b = new CopyOnWriteArrayList<>();
    public final Map<ga0, Object> c = new HashMap<>();
    public final Runnable a;

    public x90(Runnable a) {
        this.a = a;
    }

    public void a(Menu menu, MenuInflater menuInflater) {
        for (ga0 provider : b) {
            provider.c(menu, menuInflater);
        }
    }

    public void b(Menu menu) {
        for (ga0 provider : b) {
            provider.b(menu);
        }
    }

    /**
     * Stops at the first provider that returns true; providers after it never see the item.
     */
    public boolean c(MenuItem menuItem) {
        for (ga0 provider : b) {
            if (provider.a(menuItem)) {
                return true;
            }
        }
        return false;
    }

    public void d(Menu menu) {
        for (ga0 provider : b) {
            provider.d(menu);
        }
    }

}
