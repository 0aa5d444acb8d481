// Stands in for iText 7 com.itextpdf.signatures.PdfSignature (iText is AGPL): the signature dictionary, as PDFBox
// 3.0.5 COS entries.
package com.itextpdf.signatures;

import com.itextpdf.kernel.pdf.PdfDate;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfObject;
import com.itextpdf.kernel.pdf.PdfObjectWrapper;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

public class PdfSignature extends PdfObjectWrapper<PdfDictionary> {
    private final PDSignature signature;

    public PdfSignature(PdfName filter, PdfName subFilter) {
        super(new PdfDictionary());
        signature = new PDSignature((COSDictionary) getPdfObject().getCOSObject());
        signature.getCOSObject().setItem(COSName.TYPE, COSName.SIG);
        signature.setFilter(COSName.getPDFName(filter.getValue()));
        signature.setSubFilter(COSName.getPDFName(subFilter.getValue()));
    }

    /**
     * iText has no such method; it gives PDFBox's view built over the COS object of the wrapped
     * dictionary.
     */
    public PDSignature getPDSignature() {
        return signature;
    }

    public void put(PdfName key, PdfObject value) {
        getPdfObject().put(key, value);
    }

    public void setReason(String reason) {
        signature.setReason(reason);
    }

    public void setLocation(String location) {
        signature.setLocation(location);
    }

    public void setSignatureCreator(String creator) {
        if (creator != null) {
            COSDictionary app = new COSDictionary();
            app.setString(COSName.NAME, creator);
            COSDictionary build = new COSDictionary();
            build.setItem(COSName.getPDFName("App"), app);
            signature.getCOSObject().setItem(COSName.getPDFName("Prop_Build"), build);
        }
    }

    public void setContact(String contact) {
        signature.setContactInfo(contact);
    }

    public void setDate(PdfDate date) {
        signature.setSignDate(date.getCalendar());
    }
}
