/*
 * A plain Activity that supplies the androidx lifecycle and key-dispatch hooks. getLifecycle
 * returns its LifecycleRegistry, and the ReportFragment injected in onCreate drives that registry,
 * except that onSaveInstanceState forces it to CREATED. Key events go first to the decor view's
 * pre-hierarchy listeners, then to normal dispatch through superDispatchKeyEvent.
 */
package unnamed;

import android.annotation.SuppressLint;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

public class BaseActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {

    public SimpleArrayMap<Class<Object>, Object> componentMap;
    public LifecycleRegistry lifecycleRegistry;


    public BaseActivity() {
        componentMap = new SimpleArrayMap<>();
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // Unhandled-key listeners on the decor view get the first chance, and a true result here
        // consumes the event.
        if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
            return true;
        }
        // KeyEventDispatcher reaches the activity's default handling through superDispatchKeyEvent
        // below.
        return KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment that forwards lifecycle events into lifecycleRegistry. Without it the
        // registry never advances.
        ReportFragment.injectIfNeededIn(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before super so observers see CREATED before state is saved.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
