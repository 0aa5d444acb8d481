package unnamed;

import com.cyroria.signatus.license.LicenceActivity;

/**
 * The entry of the licence screen. It has no name of its own, so the screen shows the default
 * licence title and the handler takes its actions as onLicenceActivity, by the activity's class.
 */
public class LicenseDetails extends ActivityEntry<LicenceActivity> {

    @Override
    public Class<? extends LicenceActivity> defaultActivityClass() {
        return LicenceActivity.class;
    }

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    @Override
    public String defaultName() {
        return null;
    }

    /**
     * The layout shown in the licence screen's action bar.
     */
    public int getCustomViewId() {
        return LayoutIds.licenceTitle;
    }
}
