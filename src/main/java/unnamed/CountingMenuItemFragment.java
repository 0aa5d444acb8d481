/*
 * Builds a menu entry whose label shows the registered title followed by a count in parentheses;
 * subclasses supply the count, and bindItem rewrites the label after the base binding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cyroria.signatus.menu.MenuItemFragment;

/**
 * A menu entry whose label ends with a count, e.g. "Outbox (3)".
 */
public abstract class CountingMenuItemFragment extends MenuItemFragment {

    public abstract int getCount();

    @Override
    public void bindItem(View view) {
        // Runs first so the count label overwrites the label text the base binding set.
        super.bindItem(view);
        MenuItemInfo itemInfo = MenuItemRegistry.get(getId());
        if (itemInfo != null && itemInfo.isVisible()) {
            TextView label = view.findViewById(IdResources.menu_item_label);
            label.setText(itemInfo.getTitle(getActivity()) + " (" + getCount() + ")");
        }
    }
}
