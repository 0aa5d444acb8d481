// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfName (iText is AGPL): a view of a PDFBox 3.0.5 COSName.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSName;

public class PdfName extends PdfObject {
    public static final PdfName Btn = new PdfName("Btn");
    public static final PdfName Tx = new PdfName("Tx");
    public static final PdfName Ch = new PdfName("Ch");
    public static final PdfName Sig = new PdfName("Sig");
    public static final PdfName K = new PdfName("K");
    public static final PdfName S = new PdfName("S");
    public static final PdfName Art = new PdfName("Art");
    public static final PdfName AA = new PdfName("AA");
    public static final PdfName JS = new PdfName("JS");
    public static final PdfName MaxLen = new PdfName("MaxLen");
    public static final PdfName Keywords = new PdfName("Keywords");
    public static final PdfName Prop_Build = new PdfName("Prop_Build");
    public static final PdfName Reason = new PdfName("Reason");
    public static final PdfName Filter = new PdfName("Filter");
    public static final PdfName Contents = new PdfName("Contents");
    public static final PdfName Adobe_PPKLite = new PdfName("Adobe.PPKLite");
    public static final PdfName ETSI_CAdES_DETACHED = new PdfName("ETSI.CAdES.detached");
    public static final PdfName Adbe_pkcs7_detached = new PdfName("adbe.pkcs7.detached");

    PdfName(COSName name) {
        super(name);
    }

    public PdfName(String name) {
        super(COSName.getPDFName(name));
    }

    public String getValue() {
        return ((COSName) cos).getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfName && cos.equals(((PdfName) o).cos);
    }

    @Override
    public int hashCode() {
        return cos.hashCode();
    }
}
