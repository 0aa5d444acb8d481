/*
 * Hosts the photo capture screen: it checks the camera permission, picks a camera2 or camera1
 * fragment, gives it a post-processor and capture mode, and places it in the camera container. A
 * denied permission shows an error popup and closes the screen, while a grant re-enters
 * startCamera. The post-processor and mode are static, so a value set before launch is shared by
 * every instance and stays set until replaced. When unset, PhotoPostProcessor and SINGLE mode are
 * used. Camera2 is chosen for listed models or when the first camera reports full hardware
 * support.
 */
package com.cyroria.signatus.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.cyroria.signatus.camera.postprocessing.PhotoPostProcessor;

import java.util.HashSet;
import java.util.Set;

import unnamed.BaseMenuActivity;
import unnamed.Camera1Fragment;
import unnamed.Camera2Fragment;
import unnamed.CameraFragment;
import unnamed.ChunkListener;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import androidx.core.content.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PopupDefaults;
import unnamed.PopupHelper;

public class CameraActivity extends BaseMenuActivity {

    public static final Logger2 log = new Logger2("CameraActivity");
    /**
     * Static, so it outlives a single activity instance; null makes resolvePostProcessor fall back
     * to a new PhotoPostProcessor.
     */
    public static ChunkListener postProcessor = null;
    public static ChunkListener.Mode captureMode = null;

    /**
     * Build.MODEL values that take the camera2 path without querying the hardware level.
     */
    public static final Set<String> camera2Models = new HashSet<>();

    static {
        //Device models tested with fragment on camera2 api support
        camera2Models.add("SM-P600");
        camera2Models.add("SM-P550");
        camera2Models.add("HUAWEI M2-A01W");
        camera2Models.add("HUAWEI M2-A01L");
    }

    public static void setPostProcessor(ChunkListener listener) {
        postProcessor = listener;
    }

    @Override
    public void onServiceBind() {
        runAction(IdResources.menuHome);
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.defaultMenu;
    }


    @Override
    public void registerForEvents() {
    }

    public ChunkListener.Mode getCaptureMode() {
        if (captureMode == null) {
            return ChunkListener.Mode.SINGLE;
        }

        return captureMode;
    }

    /**
     * When none was set, a fresh PhotoPostProcessor is created on each call, so nothing is cached.
     */
    public ChunkListener resolvePostProcessor() {
        if (postProcessor == null) {
            return new PhotoPostProcessor();
        }

        return postProcessor;
    }

    public void startCamera() {
        // Without the grant, only the request is made and no fragment is created here;
        // onPermissionsResult calls back into this method once the grant arrives.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.CAMERA});
        } else {
            CameraFragment fragment;
            if (isCamera2Supported()) {
                log.info("Use camera2 API");
                fragment = Camera2Fragment.newInstance();
            } else {
                log.info("Use camera1 API");
                fragment = Camera1Fragment.newInstance();
            }

            // Listener, mode and host are set before the transaction commits, so the fragment
            // already has them when it is attached.
            fragment.setChunkListener(resolvePostProcessor());
            fragment.setMode(getCaptureMode());
            fragment.setHostActivity(this);
            getFragmentManager().beginTransaction().replace(IdResources.cameraContainer, fragment).commit();
        }
    }

    /**
     * Check is camera v2 api supported
     */
    public boolean isCamera2Supported() {
        log.debug("isCamera2Supported start");
        // Short-circuit order: a listed model returns true without touching the camera service.
        boolean result = isCamera2ModelTested() || checkCamera2Hardware();
        log.info("Is camera2 supported :" + result);
        return result;
    }

    /**
     * Check whether the first camera of the device reports full camera2 hardware support
     *
     * @return true if camera v2 is supported
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean checkCamera2Hardware() {
        log.debug("Check device compatibility for camera2 API");
        try {
            CameraManager camMgr = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
            // Only the first id from getCameraIdList is examined; other cameras do not affect the
            // answer.
            CameraCharacteristics cameraCharacteristics = camMgr.getCameraCharacteristics(camMgr.getCameraIdList()[0]);
            int cameraSupportLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            log.info("Supported hardware level: " + cameraSupportLevel);
            // Only the FULL level counts, so LIMITED or LEGACY devices fall back to camera1 unless
            // their model is listed.
            return cameraSupportLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL;
        } catch (CameraAccessException e) {
            log.errorWithException("Error get camera characteristics", e);
            return false;
        }
    }

    /**
     * Check is device model tested with camera2 fragment
     */
    public final boolean isCamera2ModelTested() {
        boolean result = camera2Models.contains(Build.MODEL);
        if (result) log.debug("Model is tested for camera2 API :" + Build.MODEL);
        return result;
    }

    /**
     * The override is empty and does not call super, so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCamera);

            // Skipped on recreation, where the fragment manager restores the existing camera
            // fragment instead of a second one being added.
            if (savedInstanceState == null) {
                startCamera();
            }
        }

    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // Only the CAMERA grant matters; anything else, including an empty result, leads to the
        // error popup and finish.
        if (PermissionRequester.getGrantedPermissions(permissions, grantResults).contains(Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            PopupHelper.showErrorPopup(this, "Permission", "Permission camera is off.");
            finish();
        }
    }
}
