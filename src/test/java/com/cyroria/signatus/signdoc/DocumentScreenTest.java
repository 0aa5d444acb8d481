/*
 * Robolectric tests that open a two-page form PDF on the product document screen and check
 * rendering, in-place filling, saving, stepping through required fields, discard, cancel and
 * close. The class also holds the helpers that the annotation and CMIS tests import. nextStarted
 * pops the next started activity intent, and start builds the document screen from such an intent
 * and waits until its document has a signature profile. pickFromStart walks from the start menu
 * through the file browser to that screen, and showPages, idle and waitFor drive layout and the
 * main looper. Each test writes a fresh form and binds the service before anything opens, and
 * started keeps the controller that start built last.
 */
package com.cyroria.signatus.signdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cyroria.signatus.R;
import com.cyroria.signatus.activity.manager.SignatusService;
import com.cyroria.signatus.local.FileBrowserActivity;
import com.cyroria.signatus.local.FileBrowserFragment2;
import com.cyroria.signatus.product.ProductHandler;
import com.cyroria.signatus.product.StartApp;
import com.cyroria.signatus.product.UploadChannelPopup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.FileEntry;
import unnamed.FormPdf;
import unnamed.ResourceIds;

/**
 * A two-page form PDF (FormPdf: text, read-only text, checkbox, radio, combo) opened on the product
 * document screen through ProductHandler's entry: pages and fields shown, filled in place, saved,
 * stepped through, discarded and left.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreenTest {

    File source;

    @Before
    public void makeForm() throws Exception {
        source = FormPdf.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.pdf"));
        StartApp.bindService();
    }

    /**
     * getNextStartedActivity pops the intent, so each call yields the next one or null once none
     * is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The document screen that start opened last.
     */
    static org.robolectric.android.controller.ActivityController<? extends DocumentActivity> started;

    static DocumentActivity start(Intent intent) throws Exception {
        // Only the product subclass is accepted as the target, and the builder below uses that
        // same class.
        assertEquals(com.cyroria.signatus.product.DocumentActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through its lifecycle to a resumed, visible screen.
        started = Robolectric.buildActivity(com.cyroria.signatus.product.DocumentActivity.class, intent).setup();
        DocumentActivity activity = started.get();
        // Loading continues past setup; the helpers treat a non-null signature profile as a loaded
        // document.
        waitFor(() -> activity.document.getSignatureProfile() != null);
        showPages(activity);
        return activity;
    }

    DocumentActivity open() throws Exception {
        ((ProductHandler) SignatusService.handler).openDocument(new FileEntry(source));
        return start(nextStarted());
    }

    /**
     * From the start, the main menu's file browser picks the PDF, which opens on the document
     * screen.
     */
    static DocumentActivity pickFromStart(File source) throws Exception {
        // The browse root is set to the PDF's folder, so the file browser starts where the file
        // is.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("browse_file_root", source.getParent()).commit();
        ShadowEnvironment.addExternalDir(new File(source.getParentFile(), "sdcard").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Activity menu = StartApp.launch();
        menu.findViewById(R.id.menu_file).performClick();
        idle(0);
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, nextStarted()).setup().get();
        idle(0);
        ((FileBrowserFragment2) browser.browserFragment).onEnd(new FileEntry(source));
        idle(0);
        return start(nextStarted());
    }

    static void showPages(DocumentActivity activity) throws Exception {
        ListView list = activity.getListView();
        // Twenty rounds of an exact 1080 by 4000 measure and layout, each followed by a 100 ms
        // sleep and a looper idle, about two seconds in all, let work posted back from other
        // threads arrive and be laid out.
        for (int i = 0; i < 20; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            idle(100);
        }
    }

    public static void idle(long ms) throws Exception {
        // Sleeping gives background threads time to post before the main looper's pending tasks
        // run.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls at most 200 times with 50 ms idles, about ten seconds plus looper work. The check is
     * then asserted once more, so a timeout fails the test instead of returning quietly.
     */
    public static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            idle(50);
        }
        assertTrue(check.ok());
    }

    /**
     * Depth-first: collects root and every descendant that is an instance of type, in child order,
     * so get(0) in the tests is the first such widget in layout order.
     */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        return find(root, type, new ArrayList<T>());
    }

    /**
     * Reads the named AcroForm field as a string with PDFBox; used on both the output and the
     * source to show the source is left unchanged.
     */
    static String valueIn(File file, String name) throws Exception {
        try (PDDocument doc = Loader.loadPDF(file)) {
            return doc.getDocumentCatalog().getAcroForm().getField(name).getValueAsString();
        }
    }

    /**
     * A PDF picked in the local file browser opens on the document screen: both pages rendered at
     * the list's width, each editable field as its widget, the read-only one only marked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPdfOpensWithItsPagesAndFields() throws Exception {
        DocumentActivity activity = pickFromStart(source);

        ListView list = activity.getListView();
        // The adapter holds one entry per page.
        assertEquals(2, list.getAdapter().getCount());
        Bitmap page = null;
        // Keeps the last ImageView that shows a bitmap; that page bitmap must span the display
        // width.
        for (ImageView image : find(list, ImageView.class)) {
            if (image.getDrawable() instanceof BitmapDrawable) {
                page = ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
        }
        assertNotNull(page);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        // Only one EditText exists, because the read-only text field is marked rather than given
        // an input.
        assertEquals(1, find(list, EditText.class).size());
        assertEquals(1, find(list, CheckBox.class).size());
        assertEquals(3, find(list, RadioButton.class).size());
        assertEquals(1, find(list, Spinner.class).size());
    }

    @Test
    public void fillsEachKindInPlaceAndSavesTheValues() throws Exception {
        DocumentActivity activity = open();
        View list = activity.getListView();
        // Filled through the widgets: text typed, checkbox toggled on, second radio button chosen,
        // and third spinner entry selected.
        find(list, EditText.class).get(0).setText("Alice");
        find(list, CheckBox.class).get(0).performClick();
        find(list, RadioButton.class).get(1).performClick();
        find(list, Spinner.class).get(0).setSelection(2);
        // The layout pass and idles let the changes' posted work run before saving.
        showPages(activity);
        activity.onSaveSelected(new RoboMenuItem(ResourceIds.action_save));
        // peek leaves the intent queued for the nextStarted call below, which must show the
        // upload-channel screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UploadChannelPopup.class.getName(), nextStarted().getComponent().getClassName());
        File output = new File(activity.outputPath);
        assertEquals("Alice", valueIn(output, "name"));
        assertEquals("Vienna", valueIn(output, "city"));
        assertEquals("M", valueIn(output, "size"));
        try (PDDocument doc = Loader.loadPDF(output)) {
            assertTrue(((PDCheckBox) doc.getDocumentCatalog().getAcroForm().getField("agree")).isChecked());
            // Spinner position 2 is saved as the combo value Green.
            assertEquals(List.of("Green"), ((PDComboBox) doc.getDocumentCatalog().getAcroForm().getField("colour")).getValue());
        }
        // The source still has an empty name, so saving wrote only to outputPath.
        assertEquals("", valueIn(source, "name"));
    }

    @Test
    public void keepsAComboValueOutsideItsOptionsWhenLeftAlone() throws Exception {
        // Loaded from bytes so the same file can be overwritten while the document is open; the
        // combo's V entry is set to a value outside its options.
        try (PDDocument doc = Loader.loadPDF(Files.readAllBytes(source.toPath()))) {
            doc.getDocumentCatalog().getAcroForm().getField("colour").getCOSObject().setString(COSName.V, "Purple");
            doc.save(source);
        }
        DocumentActivity activity = open();
        // A spinner is still shown for the combo holding that value.
        assertEquals(1, find(activity.getListView(), Spinner.class).size());
        activity.onSaveSelected(new RoboMenuItem(ResourceIds.action_save));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UploadChannelPopup.class.getName(), nextStarted().getComponent().getClassName());
        try (PDDocument doc = Loader.loadPDF(new File(activity.outputPath))) {
            // Saving without touching the spinner keeps the value outside the options.
            assertEquals(List.of("Purple"), ((PDComboBox) doc.getDocumentCatalog().getAcroForm().getField("colour")).getValue());
        }
        activity.onCloseSelected(new RoboMenuItem(ResourceIds.action_close));
        waitFor(activity::isFinishing);
    }

    @Test
    public void stepsThroughTheRequiredFieldsLeftEmpty() throws Exception {
        DocumentActivity activity = open();
        // The iterator over required fields left unset; the down and up actions move its current
        // field.
        UnsetFieldsIterator it = activity.document.getDocument();
        assertTrue(it.hasNext());
        // Each down step moves to the next unset required field: name, agree, then colour, after
        // which none is left; up goes back one.
        activity.onScrollDown(new RoboMenuItem(ResourceIds.action_down));
        assertEquals("name", it.getCurrent().getFormField().getName());
        activity.onScrollDown(new RoboMenuItem(ResourceIds.action_down));
        assertEquals("agree", it.getCurrent().getFormField().getName());
        activity.onScrollDown(new RoboMenuItem(ResourceIds.action_down));
        assertEquals("colour", it.getCurrent().getFormField().getName());
        assertFalse(it.hasNext());
        activity.onScrollUp(new RoboMenuItem(ResourceIds.action_up));
        assertEquals("agree", it.getCurrent().getFormField().getName());
    }

    @Test
    public void discardReloadsTheSource() throws Exception {
        DocumentActivity activity = open();
        find(activity.getListView(), EditText.class).get(0).setText("Alice");
        activity.onDiscardConfirmed(new RoboMenuItem(ResourceIds.action_discard));
        // A signature profile again marks the reloaded document, which has to be laid out before
        // reading its widgets.
        waitFor(() -> activity.document.getSignatureProfile() != null);
        showPages(activity);
        // The text field is empty once more, and the source file was never written.
        assertEquals("", find(activity.getListView(), EditText.class).get(0).getText().toString());
        assertEquals("", valueIn(source, "name"));
    }

    @Test
    public void cancelAndCloseReachTheControllerWhichClosesTheScreen() throws Exception {
        // A fresh screen is opened for each action, and each must finish through its own handler.
        DocumentActivity cancelled = open();
        cancelled.onCancelConfirmed(new RoboMenuItem(ResourceIds.action_cancel));
        waitFor(cancelled::isFinishing);
        DocumentActivity closed = open();
        closed.onCloseSelected(new RoboMenuItem(ResourceIds.action_close));
        waitFor(closed::isFinishing);
    }
}
