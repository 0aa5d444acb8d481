/*
 * Opens the first camera the system lists, using a background handler thread, and shows a
 * continuous-autofocus preview in the texture view. Still captures go to a JPEG image reader at
 * the largest size. onResume starts the thread and opens the camera, either at once or when the
 * surface texture becomes available. The device callback then builds the capture session. The
 * torch can be set and pictures taken only once that session is configured. Each image is copied
 * to bytes on the handler thread and collected on the UI thread; in single mode the batch goes to
 * the chunk listener at once.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.cyroria.signatus.camera.camera2.AutoFitTextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Takes JPEG pictures with the camera2 API: a repeating preview into a TextureView and still
 * captures into an ImageReader.
 */
public class Camera2Fragment extends CameraFragment implements TextureView.SurfaceTextureListener {
    public static final Logger2 LOG = new Logger2("Camera2Fragment");
    public AutoFitTextureView textureView;
    public CameraDevice cameraDevice;
    public CameraCaptureSession session;
    public CaptureRequest.Builder previewRequest;
    public ImageReader imageReader;
    public HandlerThread thread;
    public Handler handler;
    /**
     * Filled on the UI thread by onImage and emptied by notifyPicturesTaken; in repeat mode it
     * grows until the done button is pressed.
     */
    public List<byte[]> pictures = new ArrayList<>();

    public static Camera2Fragment newInstance() {
        return new Camera2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentCamera2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = (AutoFitTextureView) view.findViewById(IdResources.cameraTexture);
        // The texture view keeps the shape of the preview ratio whatever the camera's output size.
        textureView.setAspectRatio(PreviewRatio.width, PreviewRatio.height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread on each resume, since onPause quits the previous one; every camera
        // callback, capture and image arrives on its handler.
        thread = new HandlerThread("Camera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        // When the surface already exists, for example on returning from a pause, the camera opens
        // now; otherwise onSurfaceTextureAvailable opens it later.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void onPause() {
        // The camera is closed before the thread its callbacks run on is quit.
        closeCamera();
        thread.quitSafely();
        super.onPause();
    }

    public void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Always the first listed camera; an empty list throws ArrayIndexOutOfBoundsException
            // here.
            String id = manager.getCameraIdList()[0];
            Size[] sizes = manager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
            // Picks the JPEG size with the most pixels; the product is taken as long so it cannot
            // overflow int. For example 4000x3000 (12,000,000) beats 4032x2268 (9,144,576).
            Size size = Collections.max(Arrays.asList(sizes), Comparator.comparingLong(s -> (long) s.getWidth() * s.getHeight()));
            // At most two images can be held at once; onImage closes each one right after copying
            // it, which frees its slot.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(reader -> onImage(reader.acquireNextImage()), handler);
            // Opening is asynchronous: startPreview runs from onOpened on the handler thread.
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    cameraDevice = device;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    cameraDevice = null;
                    // This callback runs on the handler thread, so the popup and finish are posted
                    // to the UI thread; the catch below is already on the calling thread.
                    getActivity().runOnUiThread(() -> onCameraUnavailable());
                }
            }, handler);
        } catch (CameraAccessException e) {
            LOG.errorWithException("Error open camera", e);
            onCameraUnavailable();
        }
    }

    public void startPreview() {
        try {
            // Needs the surface texture to exist, which onResume and the surface listener ensure
            // before openCamera runs.
            Surface surface = new Surface(textureView.getSurfaceTexture());
            previewRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequest.addTarget(surface);
            previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Both the preview surface and the reader surface must be session outputs up front,
            // because a later still capture targets the reader.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    // The repeating preview first starts here, through setTorch, carrying the
                    // current flash choice.
                    setTorch(isFlashEnabled());
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    LOG.error("Camera session configuration failed");
                }
            }, handler);
        } catch (CameraAccessException e) {
            LOG.errorWithException("Error start preview", e);
        }
    }

    /**
     * Re-submits the repeating preview request with the flash mode. It returns false before the
     * session exists or when the camera rejects the request, and CameraFragment takes that result
     * as the flash state.
     */
    public boolean setTorch(boolean enabled) {
        if (session == null) {
            return false;
        }
        previewRequest.set(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        try {
            session.setRepeatingRequest(previewRequest.build(), null, handler);
            return true;
        } catch (CameraAccessException e) {
            LOG.errorWithException("Error set flash", e);
            return false;
        }
    }

    /**
     * Each resource is closed and its field nulled, so takePicture and setTorch return early
     * afterwards and a second call does nothing.
     */
    public void closeCamera() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Runs on the handler thread. The JPEG bytes sit in the first plane; they are copied out so
     * the image can be closed before the UI thread uses them.
     */
    public void onImage(Image image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        image.close();
        getActivity().runOnUiThread(() -> {
            pictures.add(data);
            // In repeat mode pictures pile up until the done button calls notifyPicturesTaken.
            if (getCaptureMode() == ChunkListener.Mode.SINGLE) {
                notifyPicturesTaken();
            }
        });
    }

    @Override
    public void takePicture() {
        // Ignored until the session is configured, and again after closeCamera.
        if (cameraDevice == null || session == null) {
            return;
        }
        try {
            CaptureRequest.Builder capture = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            capture.addTarget(imageReader.getSurface());
            capture.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The still request carries the same flash mode as the preview.
            capture.set(CaptureRequest.FLASH_MODE, isFlashEnabled() ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            session.capture(capture.build(), null, handler);
        } catch (CameraAccessException e) {
            LOG.errorWithException("Error take picture", e);
        }
    }

    @Override
    public boolean disableFlash() {
        return setTorch(false);
    }

    /**
     * Turns the torch on; together with disableFlash it serves the flash button of CameraFragment.
     */
    @Override
    public boolean useFrontCamera() {
        return setTorch(true);
    }

    @Override
    public void notifyPicturesTaken() {
        // The listener gets a copy, so the list can be cleared and refilled while the listener
        // still holds the batch.
        List<byte[]> copy = new ArrayList<>(pictures);
        pictures.clear();
        getChunkListener().onChunks(copy, getHostActivity());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the texture view release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
