/*
 * Implements FormField over a PdfFormDocument and holds only the document and the field's full
 * name. Each getter looks the field up again through the document's iText AcroForm, then works
 * either on the PDFBox PDField behind it (field()) or on one of its widgets (widget(i)). Bounds
 * and hidden or visible state come from the first widget, while getOption reads the widget at the
 * given index. Nothing is cached between calls, so two calls can see different state if the form
 * changed in between.
 */
package unnamed;

import com.itextpdf.forms.fields.PdfFormField;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A field of a PdfFormDocument, found by its full name in the document's current form on every
 * call, so it always reports the saved state.
 */
public class FormFieldHandle implements FormField {
    public final PdfFormDocument document;
    public final String name;

    public FormFieldHandle(PdfFormDocument document, String name) {
        this.document = document;
        this.name = name;
    }

    /**
     * Every other accessor starts here, through field() or widget(). A method that calls several
     * of them does one lookup by name per call.
     */
    public final PdfFormField getPdfField() {
        return document.getAcroForm().getField(name);
    }

    public final PDField field() {
        return getPdfField().getPDField();
    }

    /**
     * The index follows the order of PDField.getWidgets, and an index past the end throws
     * IndexOutOfBoundsException from the list.
     */
    public final PDAnnotationWidget widget(int index) {
        return field().getWidgets().get(index);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Null for list boxes and other fields the app does not handle.
     */
    @Override
    public FieldType getType() {
        PDField f = field();
        if (f instanceof PDSignatureField) {
            return FieldType.SIGNATURE;
        } else if (f instanceof PDTextField) {
            return FieldType.TEXT;
        } else if (f instanceof PDCheckBox) {
            return FieldType.CHECKBOX;
        } else if (f instanceof PDRadioButton) {
            return FieldType.RADIO;
        } else if (f instanceof PDPushButton) {
            return FieldType.BUTTON;
        } else if (f instanceof PDComboBox) {
            return FieldType.COMBOBOX;
        }
        return null;
    }

    @Override
    public String getValue() {
        return getPdfField().getValueAsString();
    }

    /**
     * Choice fields give their options; buttons the on state of each widget, in widget order.
     */
    @Override
    public String[] getValues() {
        PDField f = field();
        if (f instanceof PDChoice) {
            // Combo boxes and list boxes both take this branch, and their options come back in the
            // field's own order.
            return ((PDChoice) f).getOptions().toArray(new String[0]);
        }
        List<PDAnnotationWidget> widgets = f.getWidgets();
        String[] values = new String[widgets.size()];
        for (int i = 0; i < widgets.size(); i++) {
            // A widget starts as "Off" and keeps it unless its normal appearance is a state
            // dictionary. In that case it takes each key other than "Off", and the last such key
            // in iteration order wins. For example, a radio group whose two widgets hold {Off, A}
            // and {Off, B} gives ["A", "B"].
            values[i] = "Off";
            if (widgets.get(i).getAppearance() != null && widgets.get(i).getAppearance().getNormalAppearance().isSubDictionary()) {
                for (org.apache.pdfbox.cos.COSName state : widgets.get(i).getAppearance().getNormalAppearance().getSubDictionary().keySet()) {
                    if (!"Off".equals(state.getName())) {
                        values[i] = state.getName();
                    }
                }
            }
        }
        return values;
    }

    /**
     * The on state of a button with a single widget; null otherwise.
     */
    @Override
    public String getExportValue() {
        PDField f = field();
        // Push buttons and buttons with more than one widget (such as a radio group with several
        // options) give null. For those, getValues lists each widget's state.
        if (f instanceof PDButton && !(f instanceof PDPushButton) && f.getWidgets().size() == 1) {
            Set<String> on = ((PDButton) f).getOnValues();
            // getOnValues is a set, and only its first entry is returned; an empty set gives null.
            return on.isEmpty() ? null : on.iterator().next();
        }
        return null;
    }

    @Override
    public FieldRect getOption(int index) {
        // The corners are passed as lower-left x and y, then upper-right x and y, in PDF points
        // with y growing upward.
        PDRectangle r = widget(index).getRectangle();
        return new FieldRect(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
    }

    @Override
    public double getLeft() {
        return widget(0).getRectangle().getLowerLeftX();
    }

    @Override
    public double getTop() {
        // PDF y grows upward, so the top is the upper-right y and getTop() is larger than
        // getBottom() for the same widget.
        return widget(0).getRectangle().getUpperRightY();
    }

    @Override
    public double getRight() {
        return widget(0).getRectangle().getUpperRightX();
    }

    @Override
    public double getBottom() {
        return widget(0).getRectangle().getLowerLeftY();
    }

    /**
     * 0-based page of the first widget.
     */
    @Override
    public int getPageNumber() {
        // The page number comes back 1-based, and subtracting 1 makes it 0-based, so a widget on
        // the first page yields 0.
        return document.getReadOnlyDocument().getPageNumber(getPdfField().getWidgets().get(0).getPage()) - 1;
    }

    @Override
    public boolean isReadOnly() {
        return field().isReadOnly();
    }

    @Override
    public boolean isHidden() {
        return widget(0).isHidden();
    }

    /**
     * Shown on screen: not hidden, not marked no-view, and with an area.
     */
    @Override
    public boolean isVisible() {
        PDAnnotationWidget w = widget(0);
        PDRectangle r = w.getRectangle();
        // The checks run left to right, so a hidden widget returns false before its rectangle is
        // read. A null rectangle, or a zero width or height, also counts as not visible.
        return !w.isHidden() && !w.isNoView() && r != null && r.getWidth() > 0 && r.getHeight() > 0;
    }

    @Override
    public boolean isRequired() {
        return field().isRequired();
    }

    @Override
    public boolean isSigned() {
        // isSignature is tested first, so a field that is not a signature field never has its
        // value read here.
        return isSignature() && getPdfField().getValue() != null;
    }

    @Override
    public boolean isSignature() {
        return field() instanceof PDSignatureField;
    }

    @Override
    public boolean isCheckBox() {
        return field() instanceof PDCheckBox;
    }

    @Override
    public boolean isChecked() {
        String value = getValue();
        // Any value other than null, empty or "Off" counts as checked. A check box with on state
        // "Yes" or a radio group set to any option reads as checked, and a text field with any
        // text would too.
        return value != null && !value.isEmpty() && !"Off".equals(value);
    }

    @Override
    public boolean isTextField() {
        return field() instanceof PDTextField;
    }

    @Override
    public boolean isRadioButton() {
        return field() instanceof PDRadioButton;
    }

    @Override
    public boolean isComboBox() {
        return field() instanceof PDComboBox;
    }

    @Override
    public boolean isButton() {
        // True for check boxes, radio buttons and push buttons alike, since all of them are
        // PDButton.
        return field() instanceof PDButton;
    }

    @Override
    public boolean isMultiSelect() {
        PDField f = field();
        // Only choice fields can be multi-select; every other type gives false.
        return f instanceof PDChoice && ((PDChoice) f).isMultiSelect();
    }

    @Override
    public String getTooltip() {
        // The PDF alternate field name (TU) serves as the tooltip text.
        return field().getAlternateFieldName();
    }

    @Override
    public ValueConstraints getActionSet() {
        // Builds a new constraints object from the current form and this name on every call.
        return new PdfTextFieldConstraints(document.getAcroForm(), name);
    }

    @Override
    public boolean equals(Object o) {
        // Two handles are equal when they name the same field of the very same document object,
        // compared by identity rather than equals. This matches the identityHashCode used in
        // hashCode.
        return o instanceof FormFieldHandle && ((FormFieldHandle) o).document == document
                && Objects.equals(((FormFieldHandle) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(document), name);
    }

    @Override
    public String toString() {
        return name;
    }
}
