/*
 * Works out the camera parameters once with applyInitialSettings and applies them with
 * applySettings; flash is changed separately. The first must run before the second, or the null
 * sizes throw. Sizes are the largest supported ones that pass the preview-ratio test, falling back
 * to the camera's current size.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

/**
 * Chooses and applies the camera parameters: preview and picture size, focus mode, orientation
 * and flash.
 */
public final class CameraSettings {

    public final Context context;
    public Camera.Size previewSize;
    public Camera.Size pictureSize;
    public int rotation;

    public CameraSettings(Context context) {
        this.context = context;
    }

    /**
     * Picks the largest preview and picture sizes in the preview ratio, and the rotation from the
     * display and the first camera's mounting.
     */
    public void applyInitialSettings(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewSize = largestInRatio(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
        pictureSize = largestInRatio(parameters.getSupportedPictureSizes(), parameters.getPictureSize());
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // The display rotation constant, 0 to 3, times 90 gives degrees.
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        // The offset between the first camera's mounting and the display; adding 360 keeps the
        // remainder non-negative. For example, orientation 90 with the display at 270 gives (90 -
        // 270 + 360) % 360 = 180.
        rotation = (info.orientation - degrees + 360) % 360;
    }

    public void applySettings(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setRotation(rotation);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is set only when the camera lists it; otherwise the camera's default focus
        // mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(rotation);
    }

    /**
     * Torch while enabled, off otherwise; a mode the camera does not support is left unset.
     */
    public void setFlash(Camera camera, boolean enabled) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public Camera.Size largestInRatio(List<Camera.Size> sizes, Camera.Size fallback) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // A size qualifies when its width times the ratio's width equals its height times
                // the ratio's height. Among qualifying sizes the one with the most pixels wins,
                // and ties keep the earlier one.
                boolean inRatio = size.width * PreviewRatio.width == size.height * PreviewRatio.height;
                if (inRatio && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        // With no list, or no size passing the test, the camera's current size is kept.
        return best != null ? best : fallback;
    }
}
