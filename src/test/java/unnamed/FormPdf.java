/*
 * Builds small PDFs with PDFBox for the tests. write draws two text lines on page 1, creates the
 * form through textForm and adds each field with its widgets placed and registered on their page
 * by widget. Check boxes and radio buttons get on and off appearances from onOff, and the field
 * list is set on the form once before saving. signable, twoSignable and photo all delegate to
 * signatureFields, which stacks empty signature fields on one page. Each builder closes its
 * document with try-with-resources and returns the file it was given.
 */
package unnamed;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A two-page form made with PDFBox for the tests: page 1 has the text fields "name" (required) and
 * "city" (read-only), the check box "agree" (required) and the text tags "{{sig_client}}" at (100, 500) and "{{note_}}" at
 * (100, 460); page 2 has the radio group
 * "size" (S/M/L) and the combo box "colour" (Red/Green/Blue, required).
 */
public final class FormPdf {

    /**
     * Builds both A4 pages, then the text, then the fields, collecting the fields in a list that
     * is set on the form once at the end before saving.
     */
    public static File write(File file) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page1 = new PDPage(PDRectangle.A4);
            PDPage page2 = new PDPage(PDRectangle.A4);
            doc.addPage(page1);
            doc.addPage(page2);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page1)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                // The first line's baseline starts at (100, 500) in 12 pt Helvetica.
                cs.newLineAtOffset(100, 500);
                cs.showText("Sign here: {{sig_client}}");
                // Offsets are relative to the start of the previous line, so the note line starts
                // at (100, 460).
                cs.newLineAtOffset(0, -40);
                cs.showText("Note: {{note_}}");
                cs.endText();
            }
            PDAcroForm form = textForm(doc);
            List<PDField> fields = new ArrayList<>();

            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            name.setRequired(true);
            widget(name.getWidgets().get(0), page1, 50, 700, 200, 20);
            fields.add(name);

            PDTextField city = new PDTextField(form);
            city.setPartialName("city");
            // The value is set before the field is made read-only.
            city.setValue("Vienna");
            city.setReadOnly(true);
            widget(city.getWidgets().get(0), page1, 50, 650, 200, 20);
            fields.add(city);

            PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            agree.setRequired(true);
            PDAnnotationWidget w = agree.getWidgets().get(0);
            widget(w, page1, 50, 600, 15, 15);
            // The box's on state is "Yes", the value a checked box saves.
            w.setAppearance(onOff(doc, "Yes"));
            // Starts in the off state, so the box is unchecked.
            w.setAppearanceState("Off");
            fields.add(agree);

            // Three widgets share the group, each with its own on state: S, M and L at x = 50 + i
            // * 40, giving 50, 90 and 130.
            PDRadioButton size = new PDRadioButton(form);
            size.setPartialName("size");
            List<PDAnnotationWidget> radios = new ArrayList<>();
            String[] states = {"S", "M", "L"};
            for (int i = 0; i < states.length; i++) {
                PDAnnotationWidget r = new PDAnnotationWidget();
                widget(r, page2, 50 + i * 40, 700, 15, 15);
                r.setAppearance(onOff(doc, states[i]));
                r.setAppearanceState("Off");
                radios.add(r);
            }
            // The widgets are built standalone and attached here, so the group owns all three.
            size.setWidgets(radios);
            fields.add(size);

            PDComboBox colour = new PDComboBox(form);
            colour.setPartialName("colour");
            // Each option's shown text is also its saved value.
            colour.setOptions(List.of("Red", "Green", "Blue"));
            colour.setRequired(true);
            widget(colour.getWidgets().get(0), page2, 50, 600, 150, 20);
            fields.add(colour);

            form.setFields(fields);
            doc.save(file);
        }
        return file;
    }

    /**
     * One A4 page with the empty signature field "sig1" at (100, 100), 200 by 80.
     */
    public static File signable(File file) throws Exception {
        return signatureFields(file, "sig1");
    }

    /**
     * One A4 page with the empty signature fields "sig1" at (100, 100) and "sig2" at (100, 300), 200 by 80.
     */
    public static File twoSignable(File file) throws Exception {
        return signatureFields(file, "sig1", "sig2");
    }

    /**
     * One A4 page with the empty photo field "photo1" (a signature field) at (100, 100), 200 by 80.
     */
    public static File photo(File file) throws Exception {
        return signatureFields(file, "photo1");
    }

    /** The document's form, with Helvetica as the default font of its text. */
    public static PDAcroForm textForm(PDDocument doc) throws Exception {
        // Registers the form on the document's catalog and supplies Helvetica under /Helv; in the
        // default appearance, size 0 asks for auto-sized text and "0 g" gives black.
        PDAcroForm form = new PDAcroForm(doc);
        doc.getDocumentCatalog().setAcroForm(form);
        PDResources dr = new PDResources();
        dr.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
        form.setDefaultResources(dr);
        form.setDefaultAppearance("/Helv 0 Tf 0 g");
        return form;
    }

    /**
     * One A4 page with one empty signature field per name; field i sits at y = 100 + 200 * i, so
     * two names give 100 and 300.
     */
    private static File signatureFields(File file, String... names) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            for (int i = 0; i < names.length; i++) {
                PDSignatureField field = new PDSignatureField(form);
                field.setPartialName(names[i]);
                widget(field.getWidgets().get(0), page, 100, 100 + 200 * i, 200, 80);
                form.getFields().add(field);
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Sets the rectangle from the lower-left corner plus width and height, links the widget to its
     * page, marks it printed and adds it to the page's annotations so it appears there.
     */
    private static void widget(PDAnnotationWidget w, PDPage page, float x, float y, float width, float height) throws Exception {
        w.setRectangle(new PDRectangle(x, y, width, height));
        w.setPage(page);
        w.setPrinted(true);
        page.getAnnotations().add(w);
    }

    /**
     * Builds a normal appearance with two empty 15 by 15 streams, one under the given on state and
     * one under "Off"; the on-state name is the value the field takes when selected.
     */
    private static PDAppearanceDictionary onOff(PDDocument doc, String on) {
        org.apache.pdfbox.cos.COSDictionary normal = new org.apache.pdfbox.cos.COSDictionary();
        for (String state : new String[]{on, "Off"}) {
            PDAppearanceStream stream = new PDAppearanceStream(doc);
            stream.setBBox(new PDRectangle(15, 15));
            normal.setItem(state, stream);
        }
        PDAppearanceDictionary ap = new PDAppearanceDictionary();
        ap.setNormalAppearance(new PDAppearanceEntry(normal));
        return ap;
    }
}
