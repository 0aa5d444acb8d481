/*
 * Drives the photo field and the camera screen under Robolectric, with the camera shadow that
 * yields a real JPEG. The field test opens a photo form from the start screen, taps the photo
 * button, discards one picture and saves a second, then saves the document and inspects the output
 * with PDFBox. The other tests open the camera screen through openCamera to check which fragment
 * it hosts and how repeat mode collects pictures. Camera setup comes from addCamera and shoot in
 * ProductExtrasTest, and the static capture state set here is cleared in a finally block.
 */
package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.find;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.nextStarted;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static com.cyroria.signatus.signdoc.ProductExtrasTest.addCamera;
import static com.cyroria.signatus.signdoc.ProductExtrasTest.findButton;
import static com.cyroria.signatus.signdoc.ProductExtrasTest.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cyroria.signatus.R;
import com.cyroria.signatus.camera.CameraActivity;
import com.cyroria.signatus.camera.postprocessing.PhotoPreviewActivity;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BaseMenuActivity;
import unnamed.Camera1Fragment;
import unnamed.Camera2Fragment;
import unnamed.CameraActivityEntry;
import unnamed.ChunkListener;
import unnamed.FormPdf;
import unnamed.ResourceIds;

/**
 * A photo field: tapped on the document screen it opens the camera; a discarded picture is taken
 * again, a saved one is put into the field. The camera screen picks camera2 or camera1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductExtrasTest.JpegCamera.class)
public class PhotoFieldTest {

    @Test
    public void aPhotoTakenAfterADiscardLandsInTheField() throws Exception {
        addCamera(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        File source = FormPdf.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.pdf"));
        DocumentActivity activity = DocumentScreenTest.pickFromStart(source);
        // Drains the intents the start screen queued, so the next nextStarted call returns the
        // camera intent the photo button opens rather than an older one.
        while (nextStarted() != null) {
            // screens the start opened
        }
        String label = activity.getString(R.string.photo_button_label);
        findButton(activity.getListView(), label).performClick();
        idle(0);

        // shoot builds the camera from the button's intent and returns its preview; discarding
        // finishes that preview and queues a new camera intent, which the second shoot consumes.
        PhotoPreviewActivity preview = shoot(nextStarted());
        findButton(preview.getWindow().getDecorView(), preview.getString(R.string.photo_discard)).performClick();
        assertTrue(preview.isFinishing());
        preview = shoot(nextStarted());
        findButton(preview.getWindow().getDecorView(), preview.getString(R.string.photo_save)).performClick();
        // The saved picture reaches the field through signing, so the test waits for signing to
        // end before expecting the preview to close.
        SigningTest.waitForSigning(activity);
        waitFor(preview::isFinishing);

        activity.onSaveSelected(new RoboMenuItem(ResourceIds.action_save));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        try (PDDocument doc = Loader.loadPDF(new File(activity.outputPath))) {
            // The photo field is read as a signature field: it must carry a signature value, and
            // its widget's normal appearance must reference an image somewhere in its resources.
            PDSignatureField field = (PDSignatureField) doc.getDocumentCatalog().getAcroForm().getField("photo1");
            assertTrue(field.getSignature() != null);
            assertTrue(hasImage(field.getWidgets().get(0).getNormalAppearanceStream().getResources()));
        }
    }

    /**
     * Depth first over the XObjects, descending into each form XObject's own resources; returns
     * true at the first image found and false when the tree holds none.
     */
    static boolean hasImage(PDResources resources) throws Exception {
        for (org.apache.pdfbox.cos.COSName name : resources.getXObjectNames()) {
            Object x = resources.getXObject(name);
            if (x instanceof PDImageXObject) {
                return true;
            }
            if (x instanceof org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject
                    && hasImage(((org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject) x).getResources())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Full camera2 hardware or a model tested with camera2 gets the camera2 screen.
     */
    @Test
    public void camera2ForFullHardwareOrATestedModel() throws Exception {
        addCamera(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // FULL hardware level alone is enough to get the camera2 fragment.
        assertTrue(openCamera().getFragmentManager().findFragmentById(R.id.camera_container) instanceof Camera2Fragment);
    }

    @Test
    public void camera1ForLegacyHardwareUnlessTheModelWasTested() throws Exception {
        addCamera(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        // LEGACY level on the default model falls back to camera1.
        assertTrue(openCamera().getFragmentManager().findFragmentById(R.id.camera_container) instanceof Camera1Fragment);
        // Overwriting Build.MODEL by reflection makes the same LEGACY camera count as a tested
        // model, so the second opening gets camera2.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-P600");
        assertTrue(openCamera().getFragmentManager().findFragmentById(R.id.camera_container) instanceof Camera2Fragment);
    }

    /**
     * In repeat mode the pictures pile up until Done hands them all over; the flash button toggles.
     */
    @Test
    public void repeatModeHandsOverEveryPictureOnDone() throws Exception {
        addCamera(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        List<byte[]> taken = new ArrayList<>();
        // Capture mode and post processor are static on CameraActivity; the finally block clears
        // both so later tests do not inherit them.
        CameraActivity.captureMode = ChunkListener.Mode.REPEAT;
        CameraActivity.setPostProcessor(new ChunkListener() {
            @Override
            public void onChunks(List<byte[]> chunks, BaseMenuActivity presenter) {
                taken.addAll(chunks);
            }

            @Override
            public void onComplete() {
            }
        });
        try {
            CameraActivity camera = openCamera();
            SurfaceView surface = camera.findViewById(R.id.camera_preview);
            // The fake holder never creates a surface by itself, so the callbacks are fired by
            // hand, over a copy so that a callback changing the list does not disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(surface.getHolder());
            }
            Camera1Fragment fragment = (Camera1Fragment) camera.getFragmentManager().findFragmentById(R.id.camera_container);
            camera.findViewById(R.id.camera_flash).performClick();
            assertTrue(fragment.isFlashEnabled());
            camera.findViewById(R.id.camera_flash).performClick();
            assertFalse(fragment.isFlashEnabled());
            for (int i = 0; i < 2; i++) {
                camera.findViewById(R.id.camera_shutter).performClick();
                // The shutter only asks for focus; reporting a successful autofocus makes the
                // fragment take the picture, which the JPEG shadow delivers at once.
                shadowOf(fragment.cameraHelper.camera).invokeAutoFocusCallback(true, fragment.cameraHelper.camera);
            }
            // In repeat mode nothing reaches onChunks per shot: both pictures are held until Done,
            // which then passes all two.
            assertTrue(taken.isEmpty());
            assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_done).getVisibility());
            camera.findViewById(R.id.camera_done).performClick();
            assertEquals(2, taken.size());
        } finally {
            CameraActivity.captureMode = null;
            CameraActivity.setPostProcessor(null);
        }
    }

    /**
     * Binds the service, lets the entry start the camera screen, then builds that activity from
     * the queued intent and runs pending main-looper work before returning it.
     */
    static CameraActivity openCamera() throws Exception {
        StartApp.bindService();
        new CameraActivityEntry().startActivity(RuntimeEnvironment.getApplication());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, nextStarted()).setup().get();
        idle(0);
        return camera;
    }
}
