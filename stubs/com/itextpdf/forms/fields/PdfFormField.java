// Stands in for iText 7 com.itextpdf.forms.fields.PdfFormField (iText is AGPL): a PDFBox 3.0.5 form field.
// Check box and radio widgets get simple on/off appearances drawn here.
package com.itextpdf.forms.fields;

import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfAConformanceLevel;
import com.itextpdf.kernel.pdf.PdfArray;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfObject;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.annot.PdfWidgetAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Wraps a PDFBox PDField and carries out iText-style form calls on it. The static create methods
 * build PDFBox fields and widgets in the document's AcroForm, and wrap picks the subclass by field
 * type. The getters and setters read or write the PDFBox field and its dictionary, walking /Parent
 * for an inherited /V or /DA. iText instead works on its own PdfDictionary, so changes made here
 * land in PDFBox objects only.
 */
public class PdfFormField {
    public static final int FF_REQUIRED = 2;

    protected final PdfAcroForm form;
    protected final PDField field;

    protected PdfFormField(PdfAcroForm form, PDField field) {
        this.form = form;
        this.field = field;
    }

    public static PdfFormField wrap(PdfAcroForm form, PDField field) {
        if (field instanceof PDTextField) {
            return new PdfTextFormField(form, field);
        } else if (field instanceof PDButton) {
            return new PdfButtonFormField(form, field);
        } else if (field instanceof PDChoice) {
            return new PdfChoiceFormField(form, field);
        }
        return new PdfFormField(form, field);
    }

    public PDField getPDField() {
        return field;
    }

    private static PDRectangle toPD(Rectangle rect) {
        return new PDRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * conformanceLevel is ignored here, so no PDF/A handling happens, whereas iText keeps the
     * level on the field for PDF/A-conformant appearances.
     */
    public static PdfTextFormField createText(PdfDocument document, Rectangle rect, String name, String value,
                                              PdfFont font, float fontSize, boolean multiline,
                                              PdfAConformanceLevel conformanceLevel) {
        PdfAcroForm form = PdfAcroForm.getAcroForm(document, true);
        PDTextField text = new PDTextField(form.getPDAcroForm());
        text.setPartialName(name);
        PDAnnotationWidget widget = text.getWidgets().get(0);
        widget.setRectangle(toPD(rect));
        widget.setPrinted(true);
        text.setMultiline(multiline);
        PdfTextFormField field = new PdfTextFormField(form, text);
        PDResources resources = form.getPDAcroForm().getDefaultResources();
        if (resources == null) {
            resources = new PDResources();
            form.getPDAcroForm().setDefaultResources(resources);
        }
        try {
            if (resources.getFont(COSName.HELV) == null) {
                resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        text.setDefaultAppearance("/Helv " + fontSize + " Tf 0 g");
        if (font != null) {
            field.setFont(font);
        }
        if (value != null && !value.isEmpty()) {
            field.setValue(value);
        }
        return field;
    }

    public static PdfButtonFormField createRadioGroup(PdfDocument document, String name, String value) {
        PdfAcroForm form = PdfAcroForm.getAcroForm(document, true);
        PDRadioButton radio = new PDRadioButton(form.getPDAcroForm());
        radio.setPartialName(name);
        radio.setWidgets(new ArrayList<>());
        if (value != null && !value.isEmpty()) {
            radio.getCOSObject().setName(COSName.V, value);
        }
        return new PdfButtonFormField(form, radio);
    }

    /**
     * Returns the group itself, with the new widget appended to the group's widget list. iText
     * instead creates a separate radio field, adds it to the group as a kid and returns that kid.
     * document is unused here.
     */
    public static PdfFormField createRadioButton(PdfDocument document, Rectangle rect, PdfButtonFormField group, String exportValue) {
        PDRadioButton radio = (PDRadioButton) group.field;
        PDAnnotationWidget widget = new PDAnnotationWidget();
        widget.setRectangle(toPD(rect));
        widget.setPrinted(true);
        setOnOffAppearance(widget, exportValue, true);
        String value = radio.getCOSObject().getNameAsString(COSName.V);
        widget.setAppearanceState(exportValue.equals(value) ? exportValue : "Off");
        List<PDAnnotationWidget> widgets = new ArrayList<>(radio.getWidgets());
        widgets.add(widget);
        radio.setWidgets(widgets);
        return group;
    }

    public static PdfButtonFormField createCheckBox(PdfDocument document, Rectangle rect, String name, String value) {
        PdfAcroForm form = PdfAcroForm.getAcroForm(document, true);
        PDCheckBox box = new PDCheckBox(form.getPDAcroForm());
        box.setPartialName(name);
        PDAnnotationWidget widget = box.getWidgets().get(0);
        widget.setRectangle(toPD(rect));
        widget.setPrinted(true);
        setOnOffAppearance(widget, "Yes", false);
        box.getCOSObject().setName(COSName.V, value);
        widget.setAppearanceState(value);
        return new PdfButtonFormField(form, box);
    }

    public static PdfFormField createSignature(PdfDocument document) {
        PdfAcroForm form = PdfAcroForm.getAcroForm(document, true);
        return new PdfFormField(form, new PDSignatureField(form.getPDAcroForm()));
    }

    /**
     * A bordered box; the on state adds a filled square (check box) or a filled circle (radio).
     */
    private static void setOnOffAppearance(PDAnnotationWidget widget, String onState, boolean round) {
        PDRectangle r = widget.getRectangle();
        COSDictionary normal = new COSDictionary();
        for (String state : new String[]{onState, "Off"}) {
            PDAppearanceStream stream = new PDAppearanceStream(new org.apache.pdfbox.cos.COSStream());
            stream.setBBox(new PDRectangle(r.getWidth(), r.getHeight()));
            stream.setResources(new PDResources());
            try (PDAppearanceContentStream cs = new PDAppearanceContentStream(stream)) {
                cs.setStrokingColor(0f);
                cs.addRect(0.5f, 0.5f, r.getWidth() - 1, r.getHeight() - 1);
                cs.stroke();
                if (!"Off".equals(state)) {
                    cs.setNonStrokingColor(0f);
                    float inset = Math.min(r.getWidth(), r.getHeight()) / 4;
                    if (round) {
                        drawCircle(cs, r.getWidth() / 2, r.getHeight() / 2, inset);
                    } else {
                        cs.addRect(inset, inset, r.getWidth() - 2 * inset, r.getHeight() - 2 * inset);
                    }
                    cs.fill();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            normal.setItem(COSName.getPDFName(state), stream);
        }
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(new PDAppearanceEntry(normal));
        widget.setAppearance(appearance);
    }

    private static void drawCircle(PDAppearanceContentStream cs, float cx, float cy, float r) throws IOException {
        float k = 0.552f * r;
        cs.moveTo(cx + r, cy);
        cs.curveTo(cx + r, cy + k, cx + k, cy + r, cx, cy + r);
        cs.curveTo(cx - k, cy + r, cx - r, cy + k, cx - r, cy);
        cs.curveTo(cx - r, cy - k, cx - k, cy - r, cx, cy - r);
        cs.curveTo(cx + k, cy - r, cx + r, cy - k, cx + r, cy);
    }

    public List<PdfWidgetAnnotation> getWidgets() {
        List<PdfWidgetAnnotation> widgets = new ArrayList<>();
        for (PDAnnotationWidget widget : field.getWidgets()) {
            widgets.add(new PdfWidgetAnnotation(form.getPdfDocument(), widget));
        }
        return widgets;
    }

    public PdfName getFormType() {
        String type = field.getFieldType();
        return type == null ? null : new PdfName(type);
    }

    public PdfArray getKids() {
        PdfObject kids = PdfObject.wrap(field.getCOSObject().getDictionaryObject(COSName.KIDS));
        return kids instanceof PdfArray ? (PdfArray) kids : null;
    }

    private COSBase inherited(COSName key) {
        COSDictionary dict = field.getCOSObject();
        while (dict != null) {
            COSBase value = dict.getDictionaryObject(key);
            if (value != null) {
                return value;
            }
            dict = dict.getCOSDictionary(COSName.PARENT);
        }
        return null;
    }

    public PdfObject getValue() {
        return PdfObject.wrap(inherited(COSName.V));
    }

    public String getValueAsString() {
        if (field instanceof PDChoice) {
            List<String> values = ((PDChoice) field).getValue();
            return values.isEmpty() ? "" : String.join(",", values);
        }
        return field.getValueAsString();
    }

    public PdfString getDefaultAppearance() {
        COSBase da = inherited(COSName.DA);
        return da instanceof COSString ? new PdfString((COSString) da) : null;
    }

    /**
     * The options of a choice field (/Opt, the export value of a pair), then the state names of the
     * widgets' normal and down appearances.
     */
    public String[] getAppearanceStates() {
        Set<String> states = new LinkedHashSet<>();
        COSBase opt = field.getCOSObject().getDictionaryObject(COSName.OPT);
        if (opt instanceof COSString) {
            states.add(((COSString) opt).getString());
        } else if (opt instanceof COSArray) {
            for (COSBase item : (COSArray) opt) {
                if (item instanceof COSArray && ((COSArray) item).size() > 0) {
                    item = ((COSArray) item).getObject(0);
                }
                if (item instanceof COSString) {
                    states.add(((COSString) item).getString());
                }
            }
        }
        for (PDAnnotationWidget widget : field.getWidgets()) {
            PDAppearanceDictionary appearance = widget.getAppearance();
            if (appearance == null) {
                continue;
            }
            for (PDAppearanceEntry entry : new PDAppearanceEntry[]{appearance.getNormalAppearance(), appearance.getDownAppearance()}) {
                if (entry != null && entry.isSubDictionary()) {
                    for (COSName name : entry.getSubDictionary().keySet()) {
                        states.add(name.getName());
                    }
                }
            }
        }
        return states.toArray(new String[0]);
    }

    public PdfString getFieldName() {
        return field.getPartialName() == null ? null : new PdfString(field.getPartialName());
    }

    public float getFontSize() {
        PdfString da = getDefaultAppearance();
        if (da != null) {
            String[] tokens = da.toUnicodeString().trim().split("\\s+");
            for (int i = 1; i < tokens.length; i++) {
                if ("Tf".equals(tokens[i])) {
                    try {
                        return Float.parseFloat(tokens[i - 1]);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    public PdfDictionary getPdfObject() {
        return new PdfDictionary(field.getCOSObject());
    }

    public PdfFormField setFieldName(String name) {
        field.setPartialName(name);
        return this;
    }

    /**
     * Puts the font into the form's default resources, once per font name, and names it in the
     * default appearance.
     */
    public PdfFormField setFont(PdfFont font) {
        try {
            PDFont pdFont = font.getFont(form.getPdfDocument().getPDDocument());
            PDResources resources = form.getPDAcroForm().getDefaultResources();
            if (resources == null) {
                resources = new PDResources();
                form.getPDAcroForm().setDefaultResources(resources);
            }
            COSName key = null;
            for (COSName name : resources.getFontNames()) {
                PDFont present = resources.getFont(name);
                if (present != null && pdFont.getName().equals(present.getName())) {
                    key = name;
                }
            }
            if (key == null) {
                key = resources.add(pdFont);
            }
            setDefaultAppearance("/" + key.getName() + " " + format(getFontSize()) + " Tf 0 g");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public PdfFormField setFontSize(int size) {
        PdfString da = getDefaultAppearance();
        String font = "/Helv";
        if (da != null) {
            String[] tokens = da.toUnicodeString().trim().split("\\s+");
            for (String token : tokens) {
                if (token.startsWith("/")) {
                    font = token;
                }
            }
        }
        setDefaultAppearance(font + " " + size + " Tf 0 g");
        return this;
    }

    private static String format(float size) {
        return size == (int) size ? Integer.toString((int) size) : String.format(Locale.ROOT, "%.2f", size);
    }

    private void setDefaultAppearance(String da) {
        if (field instanceof PDVariableText) {
            ((PDVariableText) field).setDefaultAppearance(da);
        } else {
            field.getCOSObject().setString(COSName.DA, da);
        }
    }

    public PdfFormField setRequired(boolean required) {
        field.setRequired(required);
        return this;
    }

    public PdfFormField setReadOnly(boolean readOnly) {
        field.setReadOnly(readOnly);
        return this;
    }

    /**
     * Only variable-text fields get /Q here, so for any other field the call does nothing, whereas
     * iText writes /Q to the field dictionary whatever the field type.
     */
    public PdfFormField setJustification(int justification) {
        if (field instanceof PDVariableText) {
            ((PDVariableText) field).setQ(justification);
        }
        return this;
    }

    public PdfFormField setFieldFlags(int flags) {
        field.getCOSObject().setInt(COSName.FF, flags);
        return this;
    }

    public PdfFormField setFieldFlag(int flag) {
        field.getCOSObject().setFlag(COSName.FF, flag, true);
        return this;
    }

    public PdfFormField setValue(String value) {
        try {
            if (field instanceof PDCheckBox && "Off".equals(value)) {
                ((PDCheckBox) field).unCheck();
            } else {
                field.setValue(value);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * generateAppearance is ignored and this behaves exactly like setValue(value), so whatever
     * appearance work PDFBox does on setValue happens anyway. iText skips regenerating the
     * appearance when the flag is false.
     */
    public PdfFormField setValue(String value, boolean generateAppearance) {
        return setValue(value);
    }

    /**
     * The widget becomes a kid of this field; a field that was its own widget stops being one.
     */
    public PdfFormField addKid(PdfWidgetAnnotation kid) {
        PDTerminalField terminal = (PDTerminalField) field;
        List<PDAnnotationWidget> widgets = new ArrayList<>();
        if (field.getCOSObject().containsKey(COSName.KIDS)) {
            widgets.addAll(terminal.getWidgets());
        } else {
            for (COSName key : new COSName[]{COSName.TYPE, COSName.SUBTYPE, COSName.F, COSName.RECT}) {
                field.getCOSObject().removeItem(key);
            }
        }
        widgets.add(kid.getPDWidget());
        terminal.setWidgets(widgets);
        return this;
    }
}
