// Stands in for iText 7 com.itextpdf.signatures.PdfSignatureAppearance (iText is AGPL): the texts and place of a
// signature; layer 2 is a PDFBox 3.0.5 appearance stream the size of the signature rectangle.
package com.itextpdf.signatures;

import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.xobject.PdfFormXObject;

import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.security.cert.Certificate;

public class PdfSignatureAppearance {
    public enum RenderingMode {
        DESCRIPTION
    }

    private String reason;
    private String location;
    /**
     * Nothing here sets contact or signatureCreator, unlike iText, so their getters give null.
     */
    private String contact;
    private String signatureCreator;
    /**
     * The rendering mode and certificate are only stored; nothing draws the description text that
     * iText puts into layer 2 from them.
     */
    private RenderingMode renderingMode;
    private Certificate certificate;
    private Rectangle pageRect = new Rectangle(0, 0, 0, 0);
    private int pageNumber = 1;
    private PdfFormXObject layer2;

    public PdfSignatureAppearance setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public PdfSignatureAppearance setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public String getSignatureCreator() {
        return signatureCreator;
    }

    public PdfSignatureAppearance setRenderingMode(RenderingMode renderingMode) {
        this.renderingMode = renderingMode;
        return this;
    }

    public PdfSignatureAppearance setCertificate(Certificate certificate) {
        this.certificate = certificate;
        return this;
    }

    public PdfSignatureAppearance setPageRect(Rectangle pageRect) {
        this.pageRect = pageRect;
        return this;
    }

    public Rectangle getPageRect() {
        return pageRect;
    }

    public PdfSignatureAppearance setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PdfFormXObject getLayer2() {
        if (layer2 == null) {
            PDAppearanceStream stream = new PDAppearanceStream(new COSStream());
            stream.setBBox(new PDRectangle(pageRect.getWidth(), pageRect.getHeight()));
            stream.setResources(new PDResources());
            layer2 = new PdfFormXObject(stream);
        }
        return layer2;
    }
}
