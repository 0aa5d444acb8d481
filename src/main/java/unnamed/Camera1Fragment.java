/*
 * Shows a camera preview in a SurfaceView sized by a fixed ratio and gathers taken pictures as
 * byte arrays for the chunk listener. The previewActive flag links the lifecycle to the surface:
 * surfaceCreated opens the camera through CameraController and sets the flag, surfaceDestroyed
 * clears it, and onResume opens the camera directly only while it is set. onViewCreated creates
 * the controller, so it must run before the camera methods, and onPause stops and releases the
 * camera.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Camera1Fragment extends CameraFragment implements SurfaceHolder.Callback {
    public static final Logger2 LOG = new Logger2("Camera1Fragment");
    public CameraController cameraHelper;
    public SurfaceView surfaceView;
    public boolean previewActive;
    public SurfaceHolder surfaceHolder;
    /**
     * Pictures taken since the last hand-off; in SINGLE mode they are delivered after each shot,
     * otherwise they accumulate.
     */
    public List<byte []> pictures= new ArrayList<>();

    public static Camera1Fragment newInstance(){
        return new Camera1Fragment();
    }


    @Override
    public void takePicture()
    {
        cameraHelper.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                pictures.add(data);
                // SINGLE mode stops the preview and delivers the batch at once; other modes
                // restart the preview so another shot can be taken, then cycle the flash.
                if(getCaptureMode()== ChunkListener.Mode.SINGLE){
                    cameraHelper.stopPreview();
                    notifyPicturesTaken();
                }else{
                    cameraHelper.startPreview();
                    restartPreviewIfNeeded();
                }
            }
        });
    }

    @Override
    public boolean disableFlash() {
        cameraHelper.setFlashEnabled(false);
        return true;
    }

    @Override
    public boolean useFrontCamera() {
        cameraHelper.setFlashEnabled(true);
        return true;
    }

    public final void notifyPicturesTaken(){
        // Copies the list before clearing it so the listener gets a list that later shots do not
        // alter.
        List<byte []> copy=new ArrayList<byte []>(pictures);
        pictures.clear();
        getChunkListener().onChunks(copy,getHostActivity());
    }

    public final void sizeSurfaceView(SurfaceView preview) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        // Width follows PreviewRatio from the full screen height and is then capped at the screen
        // width; e.g. if the ratio were 3:4, a 1920-pixel height gives 1440, capped to 1080 on a
        // 1080-wide screen.
        int width = Double.valueOf(height * (PreviewRatio.width / (double) PreviewRatio.height)).intValue();
        if (width > dm.widthPixels) {
            width = dm.widthPixels;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        preview.setLayoutParams(params);
    }

    public final void initCamera(SurfaceHolder surfaceHolder) {
        LOG.debug("initCamera()");
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            cameraHelper.openCamera(surfaceHolder);
            if (!hasCamera()) {
                onCameraUnavailable();
            }
            cameraHelper.startPreview();
            if (hasCamera()) {
                cameraHelper.setFlashEnabled(isFlashEnabled());
            }
        } catch (Exception ioe) {
            // Any failure while opening or starting the camera is shown as a long toast instead of
            // propagating.
            showError("Error", "Could not initialize camera. Please try restarting device.");
        }
    }

    public final boolean hasCamera() {
        return cameraHelper.getFlashMode()!=null;
    }

    public void showError(String title, String message) {
        PopupHelper.showLongToast(getActivity(), title +":"+ message);
    }

    public final void restartPreviewIfNeeded() {
        // while the flash is enabled, switch it off and on again
        if (isFlashEnabled()  ) {
            cameraHelper.setFlashEnabled(false);
            cameraHelper.setFlashEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentCamera1, container, false);
    }

    @Override
    public void onDestroy() {
        try {
            cameraHelper.setFlashEnabled(false);
            cameraHelper.stopPreview();
        } catch (Exception e) {
            // ignored while the fragment is being destroyed
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        cameraHelper.stopPreview();
        cameraHelper.release();
        if (!previewActive) {
            SurfaceView surfaceView = (SurfaceView) getActivity().findViewById(ResourceIds.cameraPreview);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        surfaceView = (SurfaceView) getActivity().findViewById(ResourceIds.cameraPreview);
        sizeSurfaceView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // A surface that is still live will not call surfaceCreated again, so the camera is opened
        // directly; otherwise opening waits for surfaceCreated.
        if (!previewActive) {
            surfaceHolder.addCallback(this);
        } else {
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraHelper =new CameraController(getActivity().getApplication());
        // Starts with no surface, so onResume registers for surfaceCreated instead of opening the
        // camera.
        previewActive = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LOG.debug("surfaceCreated()");
        // Only logged. If previewActive is false, initCamera then throws.
        if (surfaceHolder == null) {
            LOG.error("surfaceCreated gave us a null surface");
        }
        // Opens the camera only on the first creation since the flag was cleared, then marks the
        // surface live so the next onResume opens directly.
        if (!previewActive) {
            LOG.debug("surfaceCreated(): calling initCamera()...");
            initCamera(surfaceHolder);
        }
        previewActive = true;
    }



    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for a new surface and lets onPause remove
        // the callback.
        previewActive = false;
    }
}
