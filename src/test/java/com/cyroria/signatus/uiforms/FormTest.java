/*
 * Builds a five-field AcroForm template and its JSON descriptor in a temporary templates folder,
 * points the preferences at it, and then fills the form through the app's own screens.
 * openFromDrawer goes start menu → file browser → FormActivity and clears started intents. The
 * save action then starts the name PopupActivity, which nameDialog picks up, and the output is
 * read back field by field with valueIn. The same descriptor drives the input types, the Spinner
 * values and the validators, which validatorRules also checks directly through
 * FieldRegistry.getValidator(type, argument).
 */
package com.cyroria.signatus.uiforms;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyroria.signatus.R;
import com.cyroria.signatus.local.FileBrowserActivity;
import com.cyroria.signatus.local.FileBrowserFragment2;
import com.cyroria.signatus.popup.PopupActivity;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTimePickerDialog;

import unnamed.FieldRegistry;
import unnamed.FormPdf;
import unnamed.StorageDirs;
import unnamed.Validator;

/**
 * A PDF template in the forms channel's folder, with its descriptor beside it, filled as a native
 * form from the drawer and saved under a typed name.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    /**
     * Removed after every test, so each test starts with an empty templates folder and an empty
     * external directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    File templates;

    /**
     * One entry per view. "pdf.acrofield.name" ties each entry to a template field, "values" lists
     * Spinner options separated by ";", and the two validator keys match getValidator's two
     * arguments: "validator" for the type and "validator.argument" for the argument.
     */
    static final String DESCRIPTOR = "{\"title\":\"Order\",\"DATA\":["
            + "{\"inputType\":\"EditText\",\"label\":\"Name\",\"pdf.type\":\"acrofield\",\"pdf.acrofield.name\":\"name\",\"validator.argument\":\"mandatory\"},"
            + "{\"inputType\":\"EditText\",\"label\":\"Amount\",\"pdf.type\":\"acrofield\",\"pdf.acrofield.name\":\"amount\",\"validator\":\"number\"},"
            + "{\"inputType\":\"DatePicker\",\"label\":\"Date\",\"pdf.type\":\"acrofield\",\"pdf.acrofield.name\":\"date\"},"
            + "{\"inputType\":\"Spinner\",\"label\":\"Colour\",\"pdf.type\":\"acrofield\",\"pdf.acrofield.name\":\"colour\",\"values\":\"Red;Green;Blue\"},"
            + "{\"inputType\":\"Checkbox\",\"label\":\"Agree\",\"pdf.type\":\"acrofield\",\"pdf.acrofield.name\":\"agree\"}]}";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        templates = tmp.newFolder("templates");
        // The template and its descriptor share the base name "order", which pairs them.
        template(new File(templates, "order.pdf"));
        Files.write(new File(templates, "order.json").toPath(), DESCRIPTOR.getBytes(StandardCharsets.UTF_8));
        // Points the forms channel at the temporary folder, keeps fields unflattened and turns CSV
        // export on; flattenedAndNameRules later turns flattening on for itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("templates_folder", templates.getPath())
                .putBoolean("flatten_enabled", false)
                .putBoolean("csv_export_enabled", true).commit();
        // Gives the app an external directory and the write permission before any output folder is
        // resolved.
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through the
     * started screens in order.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Text fields "name", "amount", "date", the combo box "colour" and the check box "agree".
     */
    static void template(File file) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            PDAcroForm form = FormPdf.textForm(doc);
            int y = 700;
            for (String name : new String[]{"name", "amount", "date"}) {
                PDTextField text = new PDTextField(form);
                text.setPartialName(name);
                add(form, page, text, y -= 50);
            }
            PDComboBox colour = new PDComboBox(form);
            colour.setPartialName("colour");
            colour.setOptions(List.of("Red", "Green", "Blue"));
            add(form, page, colour, y -= 50);
            PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            add(form, page, agree, y -= 50);
            // The check box's appearances are set after add so they go onto the widget already
            // placed on the page.
            COSDictionaryHolder.onOff(doc, agree.getWidgets().get(0));
            doc.save(file);
        }
    }

    /**
     * Gives the field's only widget a 200 by 20 box at (50, y) and places it on the page for
     * printing. The widget must be in the page's annotations and the field in the form's field
     * list; without either the field is not on the page or not in the form.
     */
    static void add(PDAcroForm form, PDPage page, PDTerminalField field, int y) throws Exception {
        PDAnnotationWidget w = field.getWidgets().get(0);
        w.setRectangle(new PDRectangle(50, y, 200, 20));
        w.setPage(page);
        w.setPrinted(true);
        page.getAnnotations().add(w);
        form.getFields().add(field);
    }

    static class COSDictionaryHolder {
        /**
         * The normal appearance gets two empty 15 by 15 streams under the state names "Yes" and
         * "Off". "Yes" is the on state, which is why a checked box reads back as "Yes", and
         * starting in "Off" leaves the box unchecked.
         */
        static void onOff(PDDocument doc, PDAnnotationWidget w) {
            org.apache.pdfbox.cos.COSDictionary normal = new org.apache.pdfbox.cos.COSDictionary();
            for (String state : new String[]{"Yes", "Off"}) {
                PDAppearanceStream stream = new PDAppearanceStream(doc);
                stream.setBBox(new PDRectangle(15, 15));
                normal.setItem(state, stream);
            }
            PDAppearanceDictionary ap = new PDAppearanceDictionary();
            ap.setNormalAppearance(new PDAppearanceEntry(normal));
            w.setAppearance(ap);
            w.setAppearanceState("Off");
        }
    }

    /**
     * Each step checks which screen the previous one started before building it. The browser must
     * list exactly one item even though the folder holds both the PDF and its JSON.
     */
    FormActivity openFromDrawer() throws Exception {
        Activity menu = StartApp.launch();
        menu.findViewById(R.id.menu_form).performClick();
        idle(0);
        Intent started = nextStarted();
        assertEquals(FileBrowserActivity.class.getName(), started.getComponent().getClassName());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, started).setup().get();
        idle(0);
        FileBrowserFragment2 fragment = (FileBrowserFragment2) browser.browserFragment;
        assertEquals(1, fragment.getListFragment().getItems().size());
        fragment.getListFragment().getListView().performItemClick(null, 0, 0);
        idle(0);
        Intent form = nextStarted();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, form).setup().get();
        // The form is used only once its service is bound.
        waitFor(() -> activity.isServiceBound());
        // Clears what was started so far, so nameDialog only sees intents started after the save
        // action.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    PopupActivity nameDialog() throws Exception {
        // A one-element array lets the lambda store the intent it finds. The leading null check
        // short-circuits later polls, so the first intent found is kept and no further one is
        // removed from the queue.
        Intent[] popup = new Intent[1];
        waitFor(() -> popup[0] != null || (popup[0] = nextStarted()) != null);
        assertEquals(PopupActivity.class.getName(), popup[0].getComponent().getClassName());
        PopupActivity dialog = Robolectric.buildActivity(PopupActivity.class, popup[0]).setup().get();
        idle(0);
        return dialog;
    }

    /**
     * Reads one field's value from a saved file; an unknown name throws from the null field.
     */
    static String valueIn(File file, String name) throws Exception {
        try (PDDocument doc = Loader.loadPDF(file)) {
            return doc.getDocumentCatalog().getAcroForm().getField(name).getValueAsString();
        }
    }

    /**
     * Drawer 'Forms' lists the template; picked, its fields appear as native views. Saving with the
     * required name empty shows the message on that field; filled (with a date picked) the values go
     * into a PDF saved under the typed name in the Signed folder, with a CSV beside it.
     */
    @Test
    public void fillAndSaveFromTheStart() throws Exception {
        FormActivity form = openFromDrawer();
        assertEquals("Order", ((android.widget.TextView) form.findViewById(R.id.form_title)).getText().toString());
        EditText name = form.findViewById(0);
        EditText amount = form.findViewById(1);
        Button date = form.findViewById(6);
        Spinner colour = form.findViewById(7);
        CheckBox agree = form.findViewById(8);

        // Saving with the mandatory name empty sets the error on that field and starts no screen.
        shadowOf(form).clickMenuItem(R.id.menu_primary_action);
        idle(0);
        assertEquals(app.getString(R.string.field_required), name.getError().toString());
        assertNull(nextStarted());

        name.setText("Alice");
        amount.setText("12.5");
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month index 2 appears as 03 in the
        // day.month.year text.
        picker.updateDate(2025, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("14.03.2025", date.getText().toString());
        // Index 2 picks the third value, "Blue". The combo box stores it as a list, which reads
        // back as "[Blue]".
        colour.setSelection(2);
        agree.setChecked(true);
        shadowOf(form).clickMenuItem(R.id.menu_primary_action);
        // A valid save clears the earlier error.
        assertNull(name.getError());

        PopupActivity dialog = nameDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("alice");
        dialog.findViewById(R.id.btnOK).performClick();
        // The output name is the typed name, "-", the template's base name and ".pdf", placed in
        // the Signed folder.
        File saved = new File(StorageDirs.getDir(app, "Signed", true), "alice-order.pdf");
        waitFor(() -> form.isFinishing());
        assertEquals("Alice", valueIn(saved, "name"));
        assertEquals("12.5", valueIn(saved, "amount"));
        assertEquals("14.03.2025", valueIn(saved, "date"));
        assertEquals("[Blue]", valueIn(saved, "colour"));
        assertEquals("Yes", valueIn(saved, "agree"));
        // The template keeps its empty field; the values go only into the copy.
        assertEquals("", valueIn(new File(templates, "order.pdf"), "name"));
        String csv = new String(Files.readAllBytes(new File(saved.getParent(), "alice-order.csv").toPath()), StandardCharsets.UTF_8);
        // The CSV holds one "label;value" line per entry in descriptor order, with "\n" between
        // lines.
        assertTrue(csv, csv.startsWith("Name;Alice\nAmount;12.5\nDate;14.03.2025"));
    }

    /**
     * A date-and-time field keeps the picked time in the saved PDF and the CSV.
     */
    @Test
    public void aDateAndTimeFieldKeepsItsTime() throws Exception {
        // Only the input type changes; the same field now asks for a date and then a time.
        Files.write(new File(templates, "order.json").toPath(),
                DESCRIPTOR.replace("\"DatePicker\"", "\"DateTimePicker\"").getBytes(StandardCharsets.UTF_8));
        FormActivity form = openFromDrawer();
        ((EditText) form.findViewById(0)).setText("Carol");
        Button date = form.findViewById(6);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        picker.updateDate(2026, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the date opens a time picker, whose result is appended to the date text.
        TimePickerDialog time = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The text takes the form "dd.MM.yyyy HH:mm", and the saved field and the CSV get the same
        // string.
        assertEquals("15.01.2026 14:30", date.getText().toString());
        shadowOf(form).clickMenuItem(R.id.menu_primary_action);

        PopupActivity dialog = nameDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("carol");
        dialog.findViewById(R.id.btnOK).performClick();
        File saved = new File(StorageDirs.getDir(app, "Signed", true), "carol-order.pdf");
        waitFor(() -> form.isFinishing());
        assertEquals("15.01.2026 14:30", valueIn(saved, "date"));
        String csv = new String(Files.readAllBytes(new File(saved.getParent(), "carol-order.csv").toPath()), StandardCharsets.UTF_8);
        // Surrounding newlines make the match a whole line that is not the file's last.
        assertTrue(csv, csv.contains("\nDate;15.01.2026 14:30\n"));
    }

    /**
     * With flattening set, the saved PDF has no fields left; a blank name and the name of an
     * existing file keep the name dialog open with its message.
     */
    @Test
    public void flattenedAndNameRules() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flatten_enabled", true).commit();
        File signed = StorageDirs.getDir(app, "Signed", true);
        // A one-byte file named "taken-order.pdf" already exists, so typing "taken" maps to an
        // existing output name.
        Files.write(new File(signed, "taken-order.pdf").toPath(), new byte[]{1});
        FormActivity form = openFromDrawer();
        ((EditText) form.findViewById(0)).setText("Bob");
        shadowOf(form).clickMenuItem(R.id.menu_primary_action);
        PopupActivity dialog = nameDialog();
        EditText input = dialog.findViewById(R.id.input);
        // A name of only spaces is refused as empty.
        input.setText("  ");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(app.getString(R.string.empty_name_error), input.getError().toString());
        input.setText("taken");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(app.getString(R.string.file_exists_error), input.getError().toString());
        // Both refusals keep the dialog open, so the next name can be typed into the same input.
        assertFalse(dialog.isFinishing());
        input.setText("bob");
        dialog.findViewById(R.id.btnOK).performClick();
        waitFor(() -> form.isFinishing());
        try (PDDocument doc = Loader.loadPDF(new File(signed, "bob-order.pdf"))) {
            // With flattening on, no fields are left, but the typed value still appears in the
            // page text.
            assertTrue(doc.getDocumentCatalog().getAcroForm().getFields().isEmpty());
            assertTrue(new org.apache.pdfbox.text.PDFTextStripper().getText(doc).contains("Bob"));
        }
    }

    /**
     * A mandatory value must be given; a number field takes a decimal with point or comma and
     * nothing else, and may stay empty unless mandatory.
     */
    @Test
    public void validatorRules() {
        // getValidator takes the type first and the argument second; "mandatory" with no type
        // refuses only the empty string.
        Validator required = FieldRegistry.getValidator(null, "mandatory");
        assertFalse(required.validate(""));
        assertEquals(R.string.field_required, required.getErrorCode());
        assertTrue(required.validate("x"));
        // No type and no argument accepts even an empty value.
        assertTrue(FieldRegistry.getValidator(null, null).validate(""));
        Validator number = FieldRegistry.getValidator("number", null);
        // Empty, a decimal comma and a leading minus all pass the number check, while any letter
        // fails it with invalid_number.
        assertTrue(number.validate("") && number.validate("12,5") && number.validate("-3"));
        assertFalse(number.validate("12a"));
        assertEquals(R.string.invalid_number, number.getErrorCode());
        Validator requiredNumber = FieldRegistry.getValidator("number", "mandatory");
        // When both apply, an empty value fails on the mandatory rule first and reports
        // field_required rather than invalid_number.
        assertFalse(requiredNumber.validate(""));
        assertEquals(R.string.field_required, requiredNumber.getErrorCode());
    }
}
