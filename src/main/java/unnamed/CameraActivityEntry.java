/*
 * Registers the camera activity class under the name "onCameraActivity", with no router fragment.
 */
package unnamed;

import com.cyroria.signatus.camera.CameraActivity;

public class CameraActivityEntry extends ActivityEntry<CameraActivity> {

    @Override
    public BaseFragment createRouter() {
        return null;
    }

    @Override
    public Class<? extends CameraActivity> defaultActivityClass() {
        return CameraActivity.class;
    }

    @Override
    public String defaultName() {
        return "onCameraActivity";
    }
}
