/*
 * Robolectric tests with native graphics that draw on the annotation views of a form PDF opened
 * through the start menu's file browser. The checks read both the views' state and the saved PDF,
 * rendered back with PDFBox. makeForm writes a fresh form, makes its folder the browse root, turns
 * annotation on in the preferences, and prepares external storage. openAndAnnotate is the shared
 * entry: it picks the file through DocumentScreenTest.pickFromStart, clicks the annotation action
 * and lays the pages out. stroke, menu and count are the helpers: a synthetic horizontal drag, a
 * menu action followed by a looper idle, and a colour-tolerant pixel count over a rendered page.
 */
package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.showPages;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.cyroria.signatus.R;
import com.cyroria.signatus.drawview.FreeDrawView;

import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.FormPdf;

/**
 * Free drawing over the pages of an opened PDF: the annotation mode the settings allow, pen and
 * colour bar, undo, eraser, OK that burns the drawing into the document, and leaving the mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationTest {

    /**
     * The expected default pen colour, compared against rendered pixels only through count's
     * tolerance.
     */
    static final int PEN = Color.rgb(61, 125, 253);

    /**
     * Written anew before each test; its parent folder becomes the file browser root.
     */
    File source;

    @Before
    public void makeForm() throws Exception {
        source = FormPdf.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.pdf"));
        // Committed synchronously so the screens opened later read these values; the annotation
        // setting is what openAndAnnotate expects to make the annotation action visible.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("browse_file_root", source.getParent())
                .putString("anotation_enabled", "ENABLED_TO_FIRST_SIGNATURE").commit();
        // An external directory and the storage permission are set in the shadow environment
        // before any screen opens.
        ShadowEnvironment.addExternalDir(new File(source.getParentFile(), "sdcard").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** From the main menu's file browser to the document screen in annotation mode. */
    DocumentActivity openAndAnnotate() throws Exception {
        DocumentActivity activity = DocumentScreenTest.pickFromStart(source);
        View add = activity.findViewById(R.id.action_annotation);
        // Asserted before clicking, so a missing action fails here rather than at a later lookup.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // A further layout pass after the click lets the mode's views be built and laid out before
        // page() reads them.
        showPages(activity);
        assertTrue(activity.annotationController.isVisible());
        return activity;
    }

    /**
     * Indexes the controller's per-page view list; page 0 is the first page.
     */
    static FreeDrawView page(DocumentActivity activity, int page) {
        return activity.annotationController.views.get(page);
    }

    /**
     * Synthesizes a drag at height y: one DOWN at x0, ten MOVE events in equal steps, and one UP
     * at x1, at consecutive milliseconds. For x0 20 and x1 300 each step is 28, so the moves fall
     * at 48, 76, and so on up to 300, and the last move already sits on x1.
     */
    static void stroke(View view, float x0, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y, 0));
    }

    static void menu(DocumentActivity activity, int id) throws Exception {
        // The item is run through the activity's own options menu; the idle then lets the work it
        // posted run.
        activity.getOptionsMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    /**
     * Counts pixels within a summed distance under 60 of color over red, green and blue, ignoring
     * alpha. A pixel (70, 130, 250) against PEN (61, 125, 253) is 9 + 5 + 3 = 17 away and counts.
     */
    static int count(BufferedImage image, int color) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int d = Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color));
                if (d < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * A stroke in the default pen colour and one in magenta picked on the colour bar reach the
     * saved PDF on the first page and nowhere else.
     */
    @Test
    public void strokesInTwoColoursAreSavedIntoThePage() throws Exception {
        DocumentActivity activity = openAndAnnotate();
        stroke(page(activity, 0), 20, 100, 300);
        menu(activity, R.id.annotation_pen);
        View colours = activity.findViewById(R.id.colorSeekBar);
        // An UP at an x far past any bar width selects the far end of the colour bar, which the
        // page check below expects to be magenta.
        colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100000, 0, 0));
        stroke(page(activity, 0), 20, 300, 300);

        menu(activity, R.id.annotation_ok);
        // waitFor polls, because the mode closes only after later looper work.
        waitFor(() -> !activity.annotationController.isVisible());
        showPages(activity);
        activity.onSaveSelected(activity.findMenuItem(R.id.action_save));
        // The saved file exists only once writing has finished, so its appearance is the signal.
        waitFor(() -> new File(activity.outputPath).exists());

        try (PDDocument doc = Loader.loadPDF(new File(activity.outputPath))) {
            PDFRenderer renderer = new PDFRenderer(doc);
            // Both pages are rendered at the same DPI: the first must carry both stroke colours,
            // the second neither.
            BufferedImage first = renderer.renderImageWithDPI(0, 144);
            BufferedImage second = renderer.renderImageWithDPI(1, 144);
            assertTrue(count(first, PEN) > 50);
            assertTrue(count(first, Color.MAGENTA) > 50);
            // More than half of the first page must stay white, so the drawing layer has not
            // covered the page.
            assertTrue(count(first, Color.WHITE) > first.getWidth() * first.getHeight() / 2);
            assertEquals(0, count(second, PEN) + count(second, Color.MAGENTA));
        }
    }

    /**
     * Undo takes back the last stroke and redo brings it back, each button enabled only while it
     * has something to do; with nothing drawn OK keeps the mode; the eraser clears what it passes
     * over to transparent; leaving with a drawing asks first and then drops it.
     */
    @Test
    public void undoRedoEraserAndLeavingTheMode() throws Exception {
        DocumentActivity activity = openAndAnnotate();
        FreeDrawView view = page(activity, 0);
        View undo = activity.findViewById(R.id.undoButton);
        View redo = activity.findViewById(R.id.redoButton);
        // After a single stroke only undo is enabled, and undoing it flips both buttons.
        stroke(view, 20, 100, 300);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        menu(activity, R.id.annotation_ok);
        // With the only stroke undone there is nothing to burn in, so the mode stays open.
        assertTrue(activity.annotationController.isVisible());
        redo.performClick();
        assertEquals(1, view.getPathCount(true));

        menu(activity, R.id.annotation_eraser);
        Bitmap before = view.getBitmap();
        // The first stroke runs from x 20 to 300 at y 100, so the pixel at (150, 100) lies on it
        // and is opaque.
        assertEquals(255, Color.alpha(before.getPixel(150, 100)));
        // The eraser drag covers x 100 to 200 at the same height: (150, 100) inside it turns
        // transparent, while (250, 100) outside it stays opaque.
        stroke(view, 100, 100, 200);
        Bitmap after = view.getBitmap();
        assertEquals(0, Color.alpha(after.getPixel(150, 100)));
        assertEquals(255, Color.alpha(after.getPixel(250, 100)));

        // With a drawing present, home opens a confirmation dialog instead of leaving at once.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle(0);
        assertTrue(activity.annotationController.isVisible());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.btnOK)).performClick();
        idle(0);
        assertFalse(activity.annotationController.isVisible());
        assertEquals(0, view.getPathCount(true));
    }
}
