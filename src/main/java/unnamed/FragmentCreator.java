package unnamed;

import android.view.ViewGroup;

/**
 * Creates the instance to be placed in the given container.
 */
public interface FragmentCreator {
    androidx.fragment.app.Fragment createFragment(ViewGroup container);
}
