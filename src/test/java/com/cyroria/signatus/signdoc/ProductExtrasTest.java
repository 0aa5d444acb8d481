/*
 * Tests the product document screen started from a DocumentSettings entry: which menu items show,
 * how personal data prefills fields, back and cancel, and scanning a camera picture into the
 * document. Before each test a fresh form is written and the service bound; open starts the screen
 * and records it so the cleanup method can finish it. The static helpers addCamera, scan, shoot
 * and findButton are shared with the photo field tests, and the JpegCamera shadow supplies a real
 * JPEG for every camera1 picture.
 */
package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.find;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.nextStarted;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.start;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyroria.signatus.R;
import com.cyroria.signatus.camera.CameraActivity;
import com.cyroria.signatus.camera.postprocessing.PhotoPreviewActivity;
import com.cyroria.signatus.popup.PopupActivity;
import com.cyroria.signatus.product.DocumentActivity;
import com.cyroria.signatus.product.StartApp;
import com.cyroria.signatus.product.UploadChannelPopup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import unnamed.Camera1Fragment;
import unnamed.FormPdf;
import unnamed.StorageDirs;

/**
 * The product document screen's extras: the allowed-buttons list, fields prefilled from the
 * entry's personal data, back and cancel, and a camera picture put into the document as a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductExtrasTest.JpegCamera.class)
public class ProductExtrasTest {

    /**
     * Per test instance: source is rewritten before each test, and activity is set by open for the
     * cleanup step.
     */
    Application app = RuntimeEnvironment.getApplication();
    File source;
    DocumentActivity activity;

    /**
     * Robolectric's camera hands over an empty picture; this one takes a real JPEG.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff336699);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void makeForm() throws Exception {
        // A fresh form each test, since saving and scanning change the document; binding comes
        // before any screen starts.
        source = FormPdf.write(new File(app.getFilesDir(), "form.pdf"));
        StartApp.bindService();
    }

    /**
     * Builds an entry for the form with output in the Signed storage folder and saving switched
     * off, passes the allowed-buttons JSON as the label and the personal data JSON under a numeric
     * key, and starts it; null for either gives the default screen the cancel and scan tests use.
     */
    DocumentActivity open(String buttons, String personalData) throws Exception {
        DocumentSettings entry = new DocumentSettings();
        entry.setActivityClass(DocumentActivity.class);
        entry.setDocumentName(source.getName());
        entry.setSourcePath(source.getPath());
        entry.setOutputPath(new File(StorageDirs.getDir(app, "Signed", true), source.getName()).getPath());
        entry.setSaveEnabled(false);
        entry.put(200, true);
        entry.setLabel(buttons);
        entry.put(1155493806, personalData);
        entry.startActivity(app);
        // Assigning the field as well as returning lets leave finish the screen, though the tests
        // hold it in a local of the same name.
        return activity = (DocumentActivity) start(nextStarted());
    }

    /**
     * Leaving the document ends its session, which the next document screen would otherwise keep.
     */
    @After
    public void leave() {
        // Tests ending with back or cancel already finish the screen, so it is finished here only
        // when still open.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    static Menu menu(DocumentActivity activity) {
        // The menu as the shadow last built it, so its visibility reflects the entry's button
        // list.
        return shadowOf(activity).getOptionsMenu();
    }

    @Test
    public void allowedButtonsAndPersonalDataShapeTheScreen() throws Exception {
        // Only the three listed actions stay visible; the name key fills the first text field, and
        // the unknown key does not stop the screen from opening.
        DocumentActivity activity = open("[\"action_canceled\", \"action_save\", \"action_back\"]", "{\"name\": \"Bob\", \"unknown\": \"x\"}");
        Menu menu = menu(activity);
        assertFalse(menu.findItem(R.id.action_up).isVisible());
        assertFalse(menu.findItem(R.id.action_discard).isVisible());
        assertFalse(menu.findItem(R.id.action_ok).isVisible());
        assertTrue(menu.findItem(R.id.action_canceled).isVisible());
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        assertTrue(menu.findItem(R.id.action_back).isVisible());
        assertEquals("Bob", find(activity.getListView(), EditText.class).get(0).getText().toString());

        // Back is allowed here and closes the screen; finishing can follow queued work, hence the
        // wait.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_back));
        waitFor(activity::isFinishing);
    }

    @Test
    public void cancelAsksFirstAndThenCloses() throws Exception {
        DocumentActivity activity = open(null, null);
        // With no button list the default menu shows the up action.
        assertTrue(menu(activity).findItem(R.id.action_up).isVisible());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_canceled));
        idle(0);
        // Cancel does not close the screen directly; it starts a confirmation popup, and only its
        // OK finishes the document screen.
        assertFalse(activity.isFinishing());
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, nextStarted()).setup().get();
        popup.findViewById(R.id.btnOK).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void scannedPictureBecomesANewPage() throws Exception {
        // Scanning shows only with this preference set and a camera present; LEGACY level gives
        // the camera1 fragment that shoot casts to.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("scanning_enabled", true).commit();
        addCamera(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        DocumentActivity activity = open(null, null);
        assertTrue(menu(activity).findItem(R.id.action_scan).isVisible());

        scan(activity);

        // After one scan the profile counts three pages and page index 2 holds two fields.
        assertEquals(3, activity.document.getSignatureProfile().getPageCount());
        assertEquals(2, activity.document.getSignatureProfile().getPageFields(2).size());
        // Saving starts the upload channel popup; that start marks the save as done before the
        // output is loaded.
        activity.onSaveSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(UploadChannelPopup.class.getName(), nextStarted().getComponent().getClassName());
        try (PDDocument doc = Loader.loadPDF(new File(activity.outputPath))) {
            assertEquals(3, doc.getNumberOfPages());
            // The saved first page must list at least one XObject, and the first one listed must
            // be an image.
            assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
            assertTrue(doc.getPage(0).getResources().getXObject(doc.getPage(0).getResources().getXObjectNames()
                    .iterator().next()) instanceof PDImageXObject);
        }
    }

    @Test
    public void secondScanOnTheFirstPageAddsItsPicture() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("scanning_enabled", true).commit();
        addCamera(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        DocumentActivity activity = open(null, null);
        scan(activity);
        // A second scan on the first page adds its picture to that page instead of adding another
        // page: the count stays three and page 0 holds two image XObjects.
        scan(activity);

        assertEquals(3, activity.document.getSignatureProfile().getPageCount());
        activity.onSaveSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(UploadChannelPopup.class.getName(), nextStarted().getComponent().getClassName());
        try (PDDocument doc = Loader.loadPDF(new File(activity.outputPath))) {
            assertEquals(3, doc.getNumberOfPages());
            int images = 0;
            for (COSName name : doc.getPage(0).getResources().getXObjectNames()) {
                // Counts only image XObjects, so form XObjects on the page do not raise the total.
                images += doc.getPage(0).getResources().isImageXObject(name) ? 1 : 0;
            }
            assertEquals(2, images);
        }
    }

    /**
     * A camera of the given camera2 hardware level, which camera1 also sees, with access granted.
     */
    static void addCamera(int level) {
        // Both registrations matter: the camera screen chooses its fragment from the camera2
        // level, and the camera1 fragment later works with the camera at index 0.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /**
     * Scans from the document's menu and saves the picture in the preview.
     */
    static void scan(DocumentActivity activity) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        // The scan action starts the camera screen; idling lets that start be queued before
        // nextStarted reads it.
        idle(0);
        PhotoPreviewActivity preview = shoot(nextStarted());
        findButton(preview.getWindow().getDecorView(), preview.getString(R.string.photo_save)).performClick();
        // Idling after save lets the picture be put into the document before the caller checks
        // pages.
        idle(0);
    }

    /**
     * Starts the camera screen, takes one picture with the shutter and starts the preview it opens.
     */
    static PhotoPreviewActivity shoot(Intent cameraIntent) throws Exception {
        // Precondition: the camera must have been added at a level that yields the camera1
        // fragment, or the cast below fails.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        idle(0);
        SurfaceView surface = camera.findViewById(R.id.camera_preview);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        camera.findViewById(R.id.camera_shutter).performClick();
        Camera device = ((Camera1Fragment) camera.getFragmentManager().findFragmentById(R.id.camera_container)).cameraHelper.camera;
        // Reporting successful autofocus makes the fragment take the picture; JpegCamera answers
        // at once, and the camera screen then starts the preview with it.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // The preview intent is read from the camera activity's shadow, not the application's, and
        // built into a running activity.
        return Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first button under the view whose text equals the string, or null; contentEquals
     * compares the CharSequence text without converting it. Callers click the result directly, so
     * a label not on screen ends in a NullPointerException.
     */
    static Button findButton(View view, String text) {
        for (Button button : find(view, Button.class)) {
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        return null;
    }
}
