// Stands in for iText 7 com.itextpdf.forms.fields.PdfButtonFormField (iText is AGPL): a PDFBox 3.0.5 button field.
package com.itextpdf.forms.fields;

import com.itextpdf.forms.PdfAcroForm;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;

public class PdfButtonFormField extends PdfFormField {
    PdfButtonFormField(PdfAcroForm form, PDField field) {
        super(form, field);
    }

    public boolean isRadio() {
        return field instanceof PDRadioButton;
    }
}
