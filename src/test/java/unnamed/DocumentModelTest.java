/*
 * Tests the document model on PDFs built by FormPdf inside a fresh temporary folder per test. open
 * loads a file through DocumentSigner.loadDocument with an ItextDocumentLoader and a working copy
 * named signed_form.pdf, and fails the test with the result's message when loading fails. The
 * tests read and write every kind of field, check the required, read-only and unset rules, turn
 * text tags into fields and draw a watermark. They also check that edits to a signed file are
 * appended to its bytes and that the load task reports both a document and an error. Saved output
 * is reopened with PDFBox so each check reads what was written, not the model's own view.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.text.PDFTextStripper;
import android.app.Activity;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import java.util.List;

/**
 * Robolectric supplies the Android classes the load task needs, such as Activity and the main
 * Looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentModelTest {

    /**
     * A new folder for each test, deleted after it, so working copies never meet across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the first field whose name matches, or fails with the missing name instead of a null
     * pointer later on.
     */
    private static FormField field(List<FormField> fields, String name) {
        for (FormField f : fields) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * The working copy goes to signed_form.pdf in the temporary root, and the loader uses the same
     * root; the third argument is passed as null.
     */
    private PdfDocument2 open(File source) {
        Result3<PdfDocument2> result = DocumentSigner.loadDocument(source.getPath(),
                new File(tmp.getRoot(), "signed_form.pdf").getPath(), null, new ItextDocumentLoader(tmp.getRoot()));
        assertTrue(result.getMessage(), result.isSuccess());
        return result.getValue();
    }

    @Test
    public void opensFillsEveryKindSavesAndDiscards() throws Exception {
        File source = FormPdf.write(tmp.newFile("form.pdf"));
        PdfDocument2 doc = open(source);

        assertEquals(2, doc.getPageCount());
        assertEquals(595.0, doc.getPageWidth(1), 1);
        List<FormField> page1 = doc.getPageFields(0);
        List<FormField> page2 = doc.getPageFields(1);
        // Page 1 holds name, city and agree and page 2 holds size and colour; the text tags are
        // not fields until TagConverter runs.
        assertEquals(3, page1.size());
        assertEquals(2, page2.size());
        assertEquals(FieldType.TEXT, field(page1, "name").getType());
        assertEquals(FieldType.CHECKBOX, field(page1, "agree").getType());
        assertEquals(FieldType.RADIO, field(page2, "size").getType());
        assertEquals(FieldType.COMBOBOX, field(page2, "colour").getType());
        assertEquals("Vienna", field(page1, "city").getValue());
        // Page 2 reports page number 1, so field page numbers count from zero.
        assertEquals(1, field(page2, "size").getPageNumber());
        assertArrayEquals(new String[]{"S", "M", "L"}, field(page2, "size").getValues());
        // Option 1 is the "M" button, placed by FormPdf at x = 50 + 1 * 40 = 90.
        assertEquals(90.0, field(page2, "size").getOption(1).getLeft(), 0.01);
        assertArrayEquals(new String[]{"Red", "Green", "Blue"}, field(page2, "colour").getValues());

        doc.setFieldValue(field(page1, "name"), "Jane Doe");
        // Check boxes change through updateField with a boolean, the other kinds through
        // setFieldValue with a string.
        doc.updateField(field(page1, "agree"), true);
        doc.setFieldValue(field(page2, "size"), "M");
        doc.setFieldValue(field(page2, "colour"), "Green");
        // Each read-back after an edit goes through refresh first.
        doc.refresh();

        assertEquals("Jane Doe", field(doc.getPageFields(0), "name").getValue());
        assertTrue(field(doc.getPageFields(0), "agree").isChecked());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        try (PDDocument saved = Loader.loadPDF(out.toByteArray())) {
            PDAcroForm form = saved.getDocumentCatalog().getAcroForm();
            assertEquals("Jane Doe", form.getField("name").getValueAsString());
            // A checked box saves as "Yes", the on state FormPdf gave its appearance.
            assertEquals("Yes", form.getField("agree").getValueAsString());
            assertEquals("M", form.getField("size").getValueAsString());
            // PDFBox reports a choice field's value as a list, hence the brackets.
            assertEquals("[Green]", form.getField("colour").getValueAsString());
            assertEquals(2, saved.getNumberOfPages());
        }

        // Unchecking must work as well, not only checking.
        doc.updateField(field(doc.getPageFields(0), "agree"), false);
        doc.refresh();
        assertFalse(field(doc.getPageFields(0), "agree").isChecked());

        // Reopening the same source after release shows the edits gone: fields are empty again and
        // the working copy matches the source byte for byte.
        doc.release();
        PdfDocument2 discarded = open(source);
        assertEquals("", field(discarded.getPageFields(0), "name").getValue());
        assertEquals("", field(discarded.getPageFields(1), "colour").getValue());
        assertArrayEquals(Files.readAllBytes(source.toPath()),
                Files.readAllBytes(new File(tmp.getRoot(), "signed_form.pdf").toPath()));
    }

    @Test
    public void fieldRulesRequiredReadOnlyAndUnset() throws Exception {
        PdfDocument2 doc = open(FormPdf.write(tmp.newFile("form.pdf")));
        List<FormField> fields = doc.getFields();
        List<String> required = new ArrayList<>();
        for (FormField f : fields) {
            // Collected in getFields order, which gives name, agree, colour; the first argument is
            // passed as null.
            if (FieldUtils.isRequired(null, f)) {
                required.add(f.getName());
            }
        }
        assertEquals(List.of("name", "agree", "colour"), required);
        FormField city = field(fields, "city");
        assertTrue(city.isReadOnly());
        // A read-only field is not active, even though it has a value.
        assertFalse(FieldUtils.isActive(null, city));
        assertFalse(field(fields, "agree").isChecked());
        // An unset radio group may read as either an empty string or "Off".
        assertTrue(List.of("", "Off").contains(field(fields, "size").getValue()));
        // Both the dotted prefix and the index suffix are dropped: "form.sig[0]" becomes "sig".
        assertEquals("sig", FieldUtils.normalizeName("form.sig[0]"));
    }

    @Test
    public void textTagsBecomeFieldsAndWatermarkIsDrawn() throws Exception {
        PdfDocument2 doc = open(FormPdf.write(tmp.newFile("form.pdf")));
        // LinkedHashMap keeps the tags in insertion order; {{missing}} is not drawn anywhere on
        // the page.
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("{{sig_client}}", "");
        tags.put("{{note_}}", "Hello");
        tags.put("{{missing}}", "");

        // An empty return is expected even though one tag is not found.
        assertEquals("", TagConverter.convert(doc, null, tags));
        doc.addWatermark("DEMO");

        List<FormField> page1 = doc.getPageFields(0);
        FormField signature = field(page1, "sig_client");
        assertTrue(signature.isSignature());
        PDType1Font helvetica = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        // The tag's x is where "Sign here: " ends at 12 pt (glyph width / 1000 * 12) plus half the
        // width of "{"; the field's left edge is expected 95 points before that, and its bottom 35
        // below the baseline 500, each within 1 point.
        double tagX = 100 + helvetica.getStringWidth("Sign here: ") / 1000 * 12 + helvetica.getStringWidth("{") / 1000 * 6;
        assertEquals(tagX - 95, signature.getLeft(), 1);
        assertEquals(500 - 35, signature.getBottom(), 1);
        FormField note = field(page1, "note_");
        assertEquals("Hello", note.getValue());
        assertTrue(note.isRequired());
        // Seven fields: the five form fields plus the two tags found.
        assertEquals(7, doc.getFields().size());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        try (PDDocument saved = Loader.loadPDF(out.toByteArray())) {
            // "Sig" is the PDF field type of a signature field.
            assertEquals("Sig", saved.getDocumentCatalog().getAcroForm().getField("sig_client").getFieldType());
            PDFTextStripper stripper = new PDFTextStripper();
            // Only page 1 is extracted, and whitespace is removed before the search so spacing
            // inside the extracted watermark does not matter.
            stripper.setEndPage(1);
            String text = stripper.getText(saved);
            assertTrue(text, text.replaceAll("\\s", "").contains("DEMO"));
        }
    }

    @Test
    public void aSignedDocumentIsEditedByIncrementalUpdates() throws Exception {
        File source = FormPdf.write(tmp.newFile("form.pdf"));
        // Adds a signature field holding an empty signature value on page 0 and saves it over the
        // source, which the model then reports as signed.
        try (PDDocument pdf = Loader.loadPDF(source)) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            PDSignatureField signed = new PDSignatureField(form);
            signed.setPartialName("signed");
            signed.getWidgets().get(0).setRectangle(new PDRectangle(300, 100, 100, 40));
            signed.getWidgets().get(0).setPage(pdf.getPage(0));
            pdf.getPage(0).getAnnotations().add(signed.getWidgets().get(0));
            signed.setValue(new PDSignature());
            form.getFields().add(signed);
            pdf.save(source);
        }
        // The signed revision's bytes are kept for the prefix check below.
        byte[] signedRevision = Files.readAllBytes(source.toPath());
        PdfDocument2 doc = open(source);
        assertTrue(field(doc.getPageFields(0), "signed").isSigned());

        doc.setFieldValue(field(doc.getPageFields(0), "name"), "After signing");
        doc.refresh();

        // refresh wrote the edit to the working copy on disk.
        byte[] saved = Files.readAllBytes(new File(tmp.getRoot(), "signed_form.pdf").toPath());
        assertTrue(saved.length > signedRevision.length);
        // The saved file begins with the exact signed bytes and is longer, so the edit was
        // appended as an incremental update.
        assertArrayEquals(signedRevision, Arrays.copyOf(saved, signedRevision.length));
        try (PDDocument pdf = Loader.loadPDF(saved)) {
            assertEquals("After signing", pdf.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
    }

    @Test
    public void loadTaskCopiesTheSourceAndReportsTheDocumentOrTheError() throws Exception {
        File source = FormPdf.write(tmp.newFile("my form.pdf"));
        // A bare activity gives the task a context and a cache folder for the loader.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result3<PdfDocument2>> results = new ArrayList<>();
        // Records every result; abort notices are ignored.
        LoadDocumentTask.LoadDocumentListener listener = new LoadDocumentTask.LoadDocumentListener() {
            @Override
            public void onAborted() {
            }

            @Override
            public void onSigned(Result3<PdfDocument2> result) {
                results.add(result);
            }
        };
        ItextDocumentLoader loader = new ItextDocumentLoader(activity.getCacheDir());

        LoadDocumentTask task = new LoadDocumentTask(loader, source.getPath(), tmp.getRoot().getPath(), null, activity);
        task.setListener(listener);
        // Runnable::run executes the background work on the calling thread; idling the main looper
        // then delivers the result to the listener.
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // A path that does not exist must be reported through the listener as a failure.
        LoadDocumentTask missing = new LoadDocumentTask(loader, tmp.getRoot() + "/none.pdf", tmp.getRoot().getPath(), null, activity);
        missing.setListener(listener);
        missing.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals(2, results.get(0).getValue().getPageCount());
        // The working copy is the target folder plus "signed_" and the normalized source name,
        // which here contains a space.
        assertEquals(new File(tmp.getRoot(), "signed_" + StringUtils.normalizeFileName("my form.pdf")).getPath(), task.getSignedPath());
        assertTrue(new File(task.getSignedPath()).isFile());
        assertFalse(results.get(1).isSuccess());
    }
}
