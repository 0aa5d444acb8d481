package unnamed;

import com.cyroria.signatus.menu.MainMenuActivity;

/**
 * The entry of the main menu: it has no router, and the handler takes its actions as onMenuActivity.
 */
public class MenuActivityEntry extends ActivityEntry<MainMenuActivity> {

    @Override
    public Class<? extends MainMenuActivity> defaultActivityClass() {
        return MainMenuActivity.class;
    }

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    @Override
    public String defaultName() {
        return "onMenuActivity";
    }
}
