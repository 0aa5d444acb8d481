/*
 * Serves as the lifecycle, saved-state and ViewModel owner for one fragment. The lifecycle
 * registry and saved-state controller are created together on the first call to any of the three
 * owner getters, through initializeOwners. The ViewModelStore is supplied from outside.
 * handleLifecycleEvent, setCurrentState, performSave and performRestore do not initialize, so a
 * getter or initializeOwners must run first; isLifecycleInitialized lets callers check this.
 */
package unnamed;

import android.os.Bundle;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewModelStore;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public class FragmentOwner implements Defaultable, SavedStateRegistryOwner, ViewModelStoreOwner {
	public final ViewModelStore viewModelStore;
	public LifecycleRegistry lifecycleRegistry = null;
	public SavedStateRegistryController savedStateController = null;
	public final Fragment fragment;

	public FragmentOwner(Fragment fragment, ViewModelStore viewModelStore) {
		this.fragment = fragment;
		this.viewModelStore = viewModelStore;
	}

	@Override public SavedStateRegistry getSavedStateRegistry() {
		initializeOwners();
		return savedStateController.getSavedStateRegistry();
	}

	@Override public ViewModelStore getViewModelStore() {
		initializeOwners();
		return viewModelStore;
	}

	@Override public Lifecycle getLifecycle() {
		initializeOwners();
		return lifecycleRegistry;
	}

	public void handleLifecycleEvent(Lifecycle.Event event) {
		lifecycleRegistry.handleLifecycleEvent(event);
	}

	public boolean isLifecycleInitialized() {
		return lifecycleRegistry != null;
	}

	public void initializeOwners() {
		// Only lifecycleRegistry is tested, because both objects are created together; the
		// controller gets this owner, so it can read the registry that was just set.
		if (lifecycleRegistry == null) {
			lifecycleRegistry = new LifecycleRegistry(this);
			savedStateController = SavedStateRegistryController.create(this);
		}
	}

	public void performSave(Bundle bundle) {
		// Throws NullPointerException if called before initialization, because
		// savedStateController is still null.
		savedStateController.performSave(bundle);
	}

	public void performRestore(Bundle bundle) {
		savedStateController.performRestore(bundle);
	}

	public void setCurrentState(Lifecycle.State state) {
		lifecycleRegistry.setCurrentState(state);
	}
}
