package com.cyroria.signatus.signdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.ResourceIds;

/**
 * Opens a two-page form PDF made here (text, checkbox, radio, combo) on the product document
 * screen, as ProductHandler's entry does, fills it in place and saves, discards and leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreenTest {

    File source;
    File output;

    @Before
    public void makeForm() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        source = new File(dir, "form.pdf");
        output = new File(dir, "form-signed.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage one = new PDPage(PDRectangle.A4);
            PDPage two = new PDPage(PDRectangle.A4);
            doc.addPage(one);
            doc.addPage(two);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(org.apache.pdfbox.cos.COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");

            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            name.setRequired(true);
            place(form, name, one, new PDRectangle(50, 700, 200, 24));

            PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            agree.setRequired(true);
            place(form, agree, one, new PDRectangle(50, 650, 16, 16));

            PDRadioButton choice = new PDRadioButton(form);
            choice.setPartialName("choice");
            choice.setExportValues(Arrays.asList("A", "B"));
            List<PDAnnotationWidget> widgets = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                PDAnnotationWidget w = new PDAnnotationWidget();
                w.setRectangle(new PDRectangle(50 + i * 40, 600, 16, 16));
                w.setPage(one);
                one.getAnnotations().add(w);
                widgets.add(w);
            }
            choice.setWidgets(widgets);
            form.getFields().add(choice);

            PDComboBox color = new PDComboBox(form);
            color.setPartialName("color");
            color.setRequired(true);
            color.setOptions(Arrays.asList("Red", "Green", "Blue"));
            place(form, color, two, new PDRectangle(50, 700, 150, 24));
            doc.save(source);
        }
    }

    static void place(PDAcroForm form, PDField field, PDPage page, PDRectangle rect) throws Exception {
        PDAnnotationWidget widget = field.getWidgets().get(0);
        widget.setRectangle(rect);
        widget.setPage(page);
        page.getAnnotations().add(widget);
        form.getFields().add(field);
    }

    DocumentActivity open() throws Exception {
        DocumentSettings entry = new DocumentSettings();
        entry.setActivityClass(com.cyroria.signatus.product.DocumentActivity.class);
        entry.setSourcePath(source.getPath());
        entry.setOutputPath(output.getPath());
        entry.setZoomEnabled(true);
        entry.setSaveEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.cyroria.signatus.product.DocumentActivity.class);
        intent.putExtra("ACTIVITY_ENTRY_KEY", entry);
        StartApp.bindService();
        DocumentActivity activity = Robolectric.buildActivity(com.cyroria.signatus.product.DocumentActivity.class, intent).setup().get();
        waitFor(() -> activity.document.getSignatureProfile() != null);
        showPages(activity);
        return activity;
    }

    static void showPages(DocumentActivity activity) throws Exception {
        ListView list = activity.getListView();
        for (int i = 0; i < 20; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            idle(100);
        }
    }

    static void idle(long ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            idle(50);
        }
        assertTrue(check.ok());
    }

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

    static PDField readBack(File file, String name) throws Exception {
        PDDocument doc = Loader.loadPDF(file);
        return doc.getDocumentCatalog().getAcroForm().getField(name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsBothPagesRenderedWithTheirFields() throws Exception {
        DocumentActivity activity = open();
        View list = activity.getListView();
        assertEquals(2, activity.getListView().getAdapter().getCount());
        Bitmap page = null;
        for (ImageView image : find(list, ImageView.class)) {
            if (image.getDrawable() instanceof BitmapDrawable) {
                page = ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
        }
        assertNotNull(page);
        assertEquals(1080, page.getWidth());
        assertEquals(1, find(list, EditText.class).size());
        assertEquals(1, find(list, CheckBox.class).size());
        assertEquals(2, find(list, RadioButton.class).size());
        assertEquals(1, find(list, Spinner.class).size());
    }

    @Test
    public void fillsEachKindInPlaceAndSavesTheValues() throws Exception {
        DocumentActivity activity = open();
        View list = activity.getListView();
        find(list, EditText.class).get(0).setText("Alice");
        find(list, CheckBox.class).get(0).performClick();
        find(list, RadioButton.class).get(1).performClick();
        Spinner spinner = find(list, Spinner.class).get(0);
        spinner.setSelection(2);
        idle(50);
        activity.onSaveSelected(new RoboMenuItem(ResourceIds.action_save));
        waitFor(output::exists);
        idle(200);
        assertEquals("Alice", readBack(output, "name").getValueAsString());
        assertTrue(((PDCheckBox) readBack(output, "agree")).isChecked());
        assertEquals("B", readBack(output, "choice").getValueAsString());
        assertEquals("Green", readBack(output, "color").getValueAsString());
    }

    @Test
    public void stepsThroughTheRequiredFieldsLeftEmpty() throws Exception {
        DocumentActivity activity = open();
        UnsetFieldsIterator it = activity.document.getDocument();
        assertTrue(it.hasNext());
        activity.onScrollDown(new RoboMenuItem(ResourceIds.action_down));
        assertEquals("name", it.getCurrent().getFormField().getName());
        find(activity.getListView(), EditText.class).get(0).setText("Alice");
        activity.onScrollDown(new RoboMenuItem(ResourceIds.action_down));
        assertEquals("agree", it.getCurrent().getFormField().getName());
        activity.onScrollDown(new RoboMenuItem(ResourceIds.action_down));
        assertEquals("color", it.getCurrent().getFormField().getName());
        assertFalse(it.hasNext());
        assertFalse(it.hasPrev());
    }

    @Test
    public void discardReloadsTheSource() throws Exception {
        DocumentActivity activity = open();
        find(activity.getListView(), EditText.class).get(0).setText("Alice");
        activity.onDiscardConfirmed(new RoboMenuItem(ResourceIds.action_discard));
        waitFor(() -> activity.document.getSignatureProfile() != null);
        showPages(activity);
        assertEquals("", find(activity.getListView(), EditText.class).get(0).getText().toString());
        assertEquals("", readBack(source, "name").getValueAsString());
    }

    @Test
    public void cancelAndCloseReachTheControllerWhichClosesTheScreen() throws Exception {
        DocumentActivity cancelled = open();
        cancelled.onCancelConfirmed(new RoboMenuItem(ResourceIds.action_cancel));
        waitFor(cancelled::isFinishing);
        DocumentActivity closed = open();
        closed.onCloseSelected(new RoboMenuItem(ResourceIds.action_close));
        waitFor(closed::isFinishing);
    }
}
