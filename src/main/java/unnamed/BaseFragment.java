/*
 * Fragment base that takes its options menu id from an attached controller and sends selected menu
 * items to an attached presenter. Both are set from outside through the setters. Subclasses supply
 * message handling and a fallback menu id.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	public BaseMenuActivity presenter;
	public ActivityEntry<?> controller;

	/**
	 * Ignores aClass and casts the stored controller unchecked.
	 */
	public <T extends ActivityEntry> T findController(Class<? extends T> aClass) {
		return (T) controller;
	}

	public BaseMenuActivity getPresenter() {
		return presenter;
	}
	
	/**
	 * A nonzero controller priority is used as the menu resource id. Otherwise getDefaultMenuId is
	 * used, and when that is 0, PopupDefaults.defaultMenu.
	 */
	public int getMenuId() {
		ActivityEntry controller = findController(ActivityEntry.class);
		if(controller == null || controller.getPriority() == 0) {
			int id = getDefaultMenuId();
			if(id != 0)
				return id;

			return PopupDefaults.defaultMenu;
		}
		return controller.getPriority();
	}

	public abstract void handleMessage(Message msg);

	public void setController(ActivityEntry<?> controller) {
		this.controller = controller;
	}

	public void setPresenter(BaseMenuActivity presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu only if a menu resource is set
		int pr = getMenuId();
		if (pr != 0) {
			inflater.inflate(pr, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (this.getPresenter() != null) {
			this.getPresenter().runAction(item.getItemId());
			return true;
		}
		return true;
	}

    /**
     * Needs a presenter set first.
     */
    public View findView(int resId) {
        return getPresenter().findViewById(resId);
    }

	public abstract int getDefaultMenuId();
}
