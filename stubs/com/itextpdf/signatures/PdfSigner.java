// Stands in for iText 7 com.itextpdf.signatures.PdfSigner (iText is AGPL): the document to sign, read with PDFBox
// 3.0.5. Writing the signed revision (preClose, getRangeStream, close) is not handed to PDFBox yet: those steps
// report it.
package com.itextpdf.signatures;

import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDeveloperExtension;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.kernel.pdf.annot.PdfWidgetAnnotation;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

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

    protected void addDeveloperExtension(PdfDeveloperExtension extension) {
    }

    protected void preClose(Map<PdfName, Integer> exclusionSizes) throws IOException {
        throw new UnsupportedOperationException("Writing signatures is not available in this build");
    }

    protected InputStream getRangeStream() throws IOException {
        throw new UnsupportedOperationException("Writing signatures is not available in this build");
    }

    protected void close(PdfDictionary update) throws IOException {
        throw new UnsupportedOperationException("Writing signatures is not available in this build");
    }
}
