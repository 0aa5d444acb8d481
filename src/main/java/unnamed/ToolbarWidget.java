/*
 * Interface for decorating an action bar or toolbar. Callers can set the window callback, title,
 * menu and display options, and can query, show or hide the overflow menu and collapse an expanded
 * action view.
 */
package unnamed;

import android.view.Menu;
import android.view.Window;

import androidx.appcompat.view.menu.MenuPresenter;

/**
 * Interface allowing to decorate action toolbars (action bars)
 */
public interface ToolbarWidget {

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);

    void setMenu(Menu menu, MenuPresenter.Callback listener);

    boolean hasExpandedActionView();

    void collapseActionView();

    boolean canShowOverflowMenu();

    boolean isOverflowMenuShowing();

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    void setDisplayOptions(int options);

    void dismissPopupMenus();

}
