/*
 * Registers the scan activity class under the name onScanActivity, with no router fragment:
 * createRouter returns null.
 */
package unnamed;

import com.cyroria.signatus.barcode.ScanActivity;

public class ScanActivityRegistration extends ActivityEntry<ScanActivity> {

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    @Override
    public Class<? extends ScanActivity> defaultActivityClass() {
        return ScanActivity.class;
    }

    @Override
    public String defaultName() {
        return "onScanActivity";
    }
}
