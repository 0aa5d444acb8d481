package unnamed;

import com.cyroria.signatus.product.drive.GoogleDriveActivity;

/**
 * Opens the Google Drive screen for a browse channel; its Drive account, folder and menu item travel
 * in the {@link LoginConfig}.
 */
public class DriveMenuEntry extends ActivityEntry<GoogleDriveActivity> {

    @Override
    public Class<? extends GoogleDriveActivity> defaultActivityClass() {
        return GoogleDriveActivity.class;
    }

    @Override
    public String defaultName() {
        return "onGoogleDriveActivity";
    }

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    public LoginConfig getLoginConfig() {
        return (LoginConfig) getExtra(100);
    }

    public void setLoginConfig(LoginConfig config) {
        put(100, config);
    }
}
