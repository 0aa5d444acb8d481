/*
 * Holds the state shared by camera screens: the listener that receives pictures, the single or
 * repeat mode and the host activity. It binds the shutter, flash and done buttons to the abstract
 * operations a subclass supplies. The mode must be set before the view is created, because the
 * done button's visibility is fixed from it then.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the camera screens: holds the chunk listener, capture mode and host activity, and wires
 * the shutter, flash and done buttons of the layout.
 */
public abstract class CameraFragment extends Fragment {
    public ChunkListener chunkListener;
    /**
     * Single unless setMode changes it; single mode hides the done button.
     */
    public ChunkListener.Mode mode = ChunkListener.Mode.SINGLE;
    public BaseMenuActivity hostActivity;
    public boolean flashEnabled;

    public abstract void takePicture();

    public abstract boolean disableFlash();

    public abstract boolean useFrontCamera();

    public abstract void notifyPicturesTaken();

    public void setChunkListener(ChunkListener listener) {
        chunkListener = listener;
    }

    public ChunkListener getChunkListener() {
        return chunkListener;
    }

    public void setMode(ChunkListener.Mode mode) {
        this.mode = mode;
    }

    public ChunkListener.Mode getCaptureMode() {
        return mode;
    }

    public void setHostActivity(BaseMenuActivity activity) {
        hostActivity = activity;
    }

    public BaseMenuActivity getHostActivity() {
        return hostActivity;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    /**
     * Shows an error and closes the activity; it must run on the UI thread.
     */
    public void onCameraUnavailable() {
        PopupHelper.showErrorPopup(getActivity(), "Camera", "Camera is not available.");
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(IdResources.cameraShutter).setOnClickListener(v -> takePicture());
        view.findViewById(IdResources.cameraFlash).setOnClickListener(v -> {
            // The subclass result sets the new state: a failed disable keeps the flash marked on,
            // and a failed enable leaves it off.
            if (flashEnabled) {
                flashEnabled = !disableFlash();
            } else {
                flashEnabled = useFrontCamera();
            }
        });
        View done = view.findViewById(IdResources.cameraDone);
        done.setVisibility(mode == ChunkListener.Mode.REPEAT ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> notifyPicturesTaken());
    }
}
