// Stands in for iText 7 com.itextpdf.forms.fields.PdfTextFormField (iText is AGPL): a PDFBox 3.0.5 text field.
package com.itextpdf.forms.fields;

import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.kernel.font.PdfFont;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.IOException;

/**
 * Text-field flags, MaxLen and the font named by the default appearance are read and written on
 * the wrapped PDFBox PDTextField, not on iText's own PDF objects.
 */
public class PdfTextFormField extends PdfFormField {
    PdfTextFormField(PdfAcroForm form, PDField field) {
        super(form, field);
    }

    private PDTextField text() {
        return (PDTextField) field;
    }

    public PdfTextFormField setMultiline(boolean multiline) {
        text().setMultiline(multiline);
        return this;
    }

    public PdfTextFormField setPassword(boolean password) {
        text().setPassword(password);
        return this;
    }

    public PdfTextFormField setMaxLen(int maxLen) {
        text().setMaxLen(maxLen);
        return this;
    }

    public PdfTextFormField setScroll(boolean scroll) {
        text().setDoNotScroll(!scroll);
        return this;
    }

    public PdfTextFormField setRichText(boolean richText) {
        text().setRichText(richText);
        return this;
    }

    public int getMaxLen() {
        return Math.max(text().getMaxLen(), 0);
    }

    public boolean isMultiline() {
        return text().isMultiline();
    }

    /**
     * The font the default appearance names, from the form's default resources; null when absent.
     */
    public PdfFont getFont() {
        String da = text().getDefaultAppearance();
        PDResources resources = form.getPDAcroForm().getDefaultResources();
        if (da == null || resources == null) {
            return null;
        }
        for (String token : da.trim().split("\\s+")) {
            if (token.startsWith("/")) {
                try {
                    PDFont font = resources.getFont(COSName.getPDFName(token.substring(1)));
                    return font == null ? null : new PdfFont(font);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
