// Stands in for iText 7 com.itextpdf.forms.PdfAcroForm (iText is AGPL): the PDFBox 3.0.5 AcroForm of a document.
package com.itextpdf.forms;

import com.itextpdf.forms.fields.PdfFormField;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PdfAcroForm {
    private final PdfDocument document;
    private final PDAcroForm form;
    private final List<PDField> toFlatten = new ArrayList<>();

    private PdfAcroForm(PdfDocument document, PDAcroForm form) {
        this.document = document;
        this.form = form;
    }

    /**
     * One instance per document. Without a form, null, or a new empty form when create is set.
     */
    public static PdfAcroForm getAcroForm(PdfDocument document, boolean create) {
        if (document == null) {
            return null;
        }
        if (document.acroForm instanceof PdfAcroForm) {
            return (PdfAcroForm) document.acroForm;
        }
        PDDocument doc = document.getPDDocument();
        PDDocumentCatalog catalog = doc.getDocumentCatalog();
        PDAcroForm form = catalog.getAcroForm(null);
        if (form == null) {
            if (!create) {
                return null;
            }
            form = new PDAcroForm(doc);
            PDResources resources = new PDResources();
            resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            catalog.setAcroForm(form);
        }
        PdfAcroForm acroForm = new PdfAcroForm(document, form);
        document.acroForm = acroForm;
        return acroForm;
    }

    public PDAcroForm getPDAcroForm() {
        return form;
    }

    public PdfDocument getPdfDocument() {
        return document;
    }

    public Map<String, PdfFormField> getFormFields() {
        Map<String, PdfFormField> fields = new LinkedHashMap<>();
        for (PDField field : form.getFieldTree()) {
            fields.put(field.getFullyQualifiedName(), PdfFormField.wrap(this, field));
        }
        return fields;
    }

    public PdfFormField getField(String name) {
        PDField field = form.getField(name);
        return field == null ? null : PdfFormField.wrap(this, field);
    }

    /**
     * Puts the field into the form and its widgets onto the page.
     */
    public void addField(PdfFormField field, PdfPage page) {
        PDField pdField = field.getPDField();
        if (pdField.getParent() == null && !form.getFields().contains(pdField)) {
            List<PDField> fields = new ArrayList<>(form.getFields());
            fields.add(pdField);
            form.setFields(fields);
        }
        try {
            PDPage pdPage = page.getPDPage();
            List<PDAnnotation> annotations = new ArrayList<>(pdPage.getAnnotations());
            for (PDAnnotationWidget widget : pdField.getWidgets()) {
                widget.setPage(pdPage);
                boolean present = false;
                for (PDAnnotation a : annotations) {
                    present |= a.getCOSObject() == widget.getCOSObject();
                }
                if (!present) {
                    annotations.add(widget);
                }
            }
            pdPage.setAnnotations(annotations);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void partialFormFlattening(String fieldName) {
        PDField field = form.getField(fieldName);
        if (field != null) {
            toFlatten.add(field);
        }
    }

    /**
     * Flattens the fields named through partialFormFlattening, or every field when none was named.
     */
    public void flattenFields() {
        // Flattening runs here whatever mode the document was opened in. In iText 7,
        // PdfAcroForm.flattenFields throws a PdfException when the document is in append mode.
        try {
            if (toFlatten.isEmpty()) {
                List<PDField> all = new ArrayList<>();
                form.getFieldTree().forEach(all::add);
                form.flatten(all, form.getNeedAppearances());
            } else {
                form.flatten(toFlatten, form.getNeedAppearances());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        toFlatten.clear();
    }

    public void removeXfaForm() {
        form.setXFA(null);
    }
}
