/*
 * Owns one android.hardware.Camera behind the object's lock: openCamera opens or reuses it, binds
 * the preview surface and applies CameraSettings, startPreview and stopPreview toggle frames and
 * the FocusHelper, takePicture focuses and then captures, and release frees it. The camera,
 * previewing and focusHelper fields are state that these methods share, so calls go open, start
 * preview, capture, stop preview, release.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Wraps the Camera object: opening it, preview, flash and taking pictures.
 */
public final class CameraController {

    public static final Logger2 LOG = new Logger2("CameraManager");

    public final Context context;
    public final CameraSettings cameraSettings;
    public Camera camera;

    public FocusHelper focusHelper;
    public Rect focusArea;

    /**
     * Set on the first openCamera and never reset, so applyInitialSettings runs at most once per
     * controller, even across release and reopen.
     */
    public boolean initialized;

    public boolean previewing;

    public int previewWidth;

    public int previewHeight;

    public CameraController(Context context) {
        this.context = context;
        this.cameraSettings = new CameraSettings(context);
    }


    /**
     * Leaves previewing and focusHelper as they are, so stopPreview belongs before this call.
     */
    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
            focusArea = null;
        }
    }

    /**
     * Not synchronized and reads camera directly, so it needs an open camera.
     */
    public String getFlashMode() {
        return camera.getParameters().getFlashMode();
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open returns null when the device has no back-facing camera, and that case
            // becomes an IOException.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }

        theCamera.setPreviewDisplay(holder);

        if (!initialized) {
            initialized = true;
            cameraSettings.applyInitialSettings(theCamera);
            if (previewWidth > 0 && previewHeight > 0) {
                previewWidth = previewHeight = 0;
            }

        }
        cameraSettings.applySettings(theCamera);
    }

    public synchronized void setFlashEnabled(boolean enabled) {
        cameraSettings.setFlash(camera, enabled);
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            // stopPreview drops the helper, so a new one is built after each stop; resume applies
            // only when a helper was kept, as after takePicture.
            if (focusHelper == null) {
                focusHelper = new FocusHelper(context, camera);
            } else {
                focusHelper.resume();
            }
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        if (focusHelper != null) {
            focusHelper.stop();
            focusHelper = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Stops the continuous focus helper, runs one autofocus pass and captures in its callback
     * whatever the success flag, passing only the JPEG callback; any exception, a null camera
     * included, is logged.
     */
    public synchronized void takePicture(final Camera.PictureCallback pictureCallback) {
        try {
            if (focusHelper != null) {
                focusHelper.stop();
            }
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera myCamera) {
                    myCamera.takePicture(null, null, pictureCallback);
                }
            });
        } catch (Exception ex) {
            LOG.error("takePicture error: " + ex.getMessage());
        }
    }
}
