// Stands in for iText 7 com.itextpdf.forms.fields.PdfChoiceFormField (iText is AGPL): a PDFBox 3.0.5 choice field.
package com.itextpdf.forms.fields;

import com.itextpdf.forms.PdfAcroForm;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public class PdfChoiceFormField extends PdfFormField {
    PdfChoiceFormField(PdfAcroForm form, PDField field) {
        super(form, field);
    }
}
