// Stands in for iText 7 com.itextpdf.signatures.PdfSigner (iText is AGPL): the document to sign, read with PDFBox
// 3.0.5; the signed revision is PDFBox's incremental save for external signing (preClose reserves /Contents and
// writes the revision, getRangeStream gives the signed byte range, close puts the CMS into /Contents).
package com.itextpdf.signatures;

import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDeveloperExtension;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfLiteral;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.PdfObject;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.kernel.pdf.annot.PdfWidgetAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Map;

public class PdfSigner {
    public static final int NOT_CERTIFIED = 0;
    public static final int CERTIFIED_FORM_FILLING_AND_ANNOTATIONS = 3;

    public enum CryptoStandard {
        CMS, CADES
    }

    public interface ISignatureEvent {
        void getSignatureDictionary(PdfSignature sig);
    }

    protected boolean closed;
    protected PdfDocument document;
    protected PdfSignatureAppearance appearance = new PdfSignatureAppearance();
    protected PdfSignature cryptoDictionary;
    protected String fieldName;
    protected OutputStream outputStream;
    protected Calendar signDate = Calendar.getInstance();
    protected int certificationLevel;
    protected ISignatureEvent signatureEvent;
    private ExternalSigningSupport signing;

    /**
     * The temp file and stamping properties are ignored, and the output is always PDFBox's
     * incremental save, whereas iText honours them.
     */
    public PdfSigner(PdfReader reader, OutputStream outputStream, String tempFile, StampingProperties properties) throws IOException {
        this.document = new PdfDocument(reader);
        this.outputStream = outputStream;
    }

    public PdfSignatureAppearance getSignatureAppearance() {
        return appearance;
    }

    public void setSignDate(Calendar signDate) {
        this.signDate = signDate;
    }

    public Calendar getSignDate() {
        return signDate;
    }

    public void setCertificationLevel(int certificationLevel) {
        this.certificationLevel = certificationLevel;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setSignatureEvent(ISignatureEvent signatureEvent) {
        this.signatureEvent = signatureEvent;
    }

    protected Rectangle getWidgetRectangle(PdfWidgetAnnotation widget) {
        PDRectangle r = widget.getPDWidget().getRectangle();
        return new Rectangle(r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight());
    }

    protected int getWidgetPageNumber(PdfWidgetAnnotation widget) {
        PdfPage page = widget.getPage();
        return page == null ? 1 : document.getPageNumber(page);
    }

    /**
     * Empty here; iText adds the extension to the catalog.
     */
    protected void addDeveloperExtension(PdfDeveloperExtension extension) {
    }

    /**
     * Puts the signature dictionary into the field, lets the signature event fill it, reserves /Contents and writes
     * the revision; then the literals in the signature dictionary learn their offsets in the file.
     */
    protected void preClose(Map<PdfName, Integer> exclusionSizes) throws IOException {
        PDDocument doc = document.getPDDocument();
        document.closeStreams();
        PDSignature signature = cryptoDictionary.getPDSignature();
        PDField field = fieldName == null ? null : doc.getDocumentCatalog().getAcroForm().getField(fieldName);
        if (field instanceof PDSignatureField) {
            ((PDSignatureField) field).setValue(signature);
        }
        if (certificationLevel != NOT_CERTIFIED) {
            certify(doc, signature);
        }
        SignatureOptions options = new SignatureOptions();
        options.setPreferredSignatureSize((exclusionSizes.get(PdfName.Contents) - 2) / 2);
        options.setPage(appearance.getPageNumber() - 1);
        doc.addSignature(signature, options);
        if (field instanceof PDSignatureField) {
            // PDFBox makes a field without a visual template invisible: it gets back its place and layer 2.
            PDAnnotationWidget widget = field.getWidgets().get(0);
            Rectangle rect = appearance.getPageRect();
            widget.setRectangle(new PDRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
            PDAppearanceDictionary appearanceDictionary = new PDAppearanceDictionary();
            appearanceDictionary.setNormalAppearance(appearance.getLayer2().getPDForm());
            widget.setAppearance(appearanceDictionary);
        }
        PdfLiteral contents = new PdfLiteral((COSString) signature.getCOSObject().getDictionaryObject(COSName.CONTENTS));
        if (signatureEvent != null) {
            signatureEvent.getSignatureDictionary(cryptoDictionary);
        }
        signing = doc.saveIncrementalForExternalSigning(outputStream);
        int[] range = signature.getByteRange();
        contents.setPosition(range[1]);
        contents.setBytesCount(range[2] - range[1]);
        byte[] signed = getRangeStream().readAllBytes();
        locateLiterals(signature.getCOSObject(), signed, range);
    }

    /**
     * DocMDP: the first signature certifies the document, allowing the changes of its level.
     */
    private static void certify(PDDocument doc, PDSignature signature) {
        COSDictionary params = new COSDictionary();
        params.setItem(COSName.TYPE, COSName.getPDFName("TransformParams"));
        // Any level other than NOT_CERTIFIED writes P 3 here; iText writes the level it was given.
        params.setInt(COSName.P, CERTIFIED_FORM_FILLING_AND_ANNOTATIONS);
        params.setName(COSName.V, "1.2");
        COSDictionary reference = new COSDictionary();
        reference.setItem(COSName.TYPE, COSName.getPDFName("SigRef"));
        reference.setItem(COSName.getPDFName("TransformMethod"), COSName.DOCMDP);
        reference.setItem(COSName.getPDFName("TransformParams"), params);
        COSArray references = new COSArray();
        references.add(reference);
        signature.getCOSObject().setItem(COSName.getPDFName("Reference"), references);
        COSDictionary permissions = new COSDictionary();
        permissions.setItem(COSName.DOCMDP, signature);
        doc.getDocumentCatalog().getCOSObject().setItem(COSName.PERMS, permissions);
    }

    /**
     * A literal's bytes stand in the file as they were given; its offset is where they occur in the signed range,
     * moved past /Contents when they come after it.
     */
    private static void locateLiterals(COSDictionary dictionary, byte[] signed, int[] range) {
        // iText records a literal's offset as it writes it; here the offset comes from searching
        // the signed bytes and takes the first occurrence.
        for (COSBase value : dictionary.getValues()) {
            PdfObject object = PdfObject.wrap(value);
            if (object instanceof PdfLiteral && ((PdfLiteral) object).getPosition() < 0) {
                int at = indexOf(signed, ((PdfLiteral) object).getBytes());
                ((PdfLiteral) object).setPosition(at < range[1] ? at : at + range[2] - range[1]);
            } else if (object instanceof PdfDictionary) {
                locateLiterals((COSDictionary) object.getCOSObject(), signed, range);
            }
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    protected InputStream getRangeStream() throws IOException {
        return signing.getContent();
    }

    protected void close(PdfDictionary update) throws IOException {
        // Only /Contents is read from update; iText writes every entry of the update dictionary
        // into its reserved place.
        PdfString contents = (PdfString) update.get(PdfName.Contents);
        signing.setSignature(((COSString) contents.getCOSObject()).getBytes());
        outputStream.flush();
        document.close();
        closed = true;
    }
}
