// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfLiteral (iText is AGPL): raw PDF text, written as a PDFBox 3.0.5
// string. PDFBox gives no object offsets, so the signer finds the position in the saved bytes. A dictionary that holds
// the string gives back this literal.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSString;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class PdfLiteral extends PdfObject {
    private static final Map<COSBase, WeakReference<PdfLiteral>> LITERALS = Collections.synchronizedMap(new WeakHashMap<>());
    private final byte[] bytes;
    private long position = -1;
    private int bytesCount;

    public PdfLiteral(String text) {
        this(new COSString(text.substring(1, text.length() - 1).getBytes(StandardCharsets.ISO_8859_1)));
    }

    public PdfLiteral(COSString string) {
        super(string);
        bytes = ("(" + new String(string.getBytes(), StandardCharsets.ISO_8859_1) + ")").getBytes(StandardCharsets.ISO_8859_1);
        bytesCount = bytes.length;
        LITERALS.put(string, new WeakReference<>(this));
    }

    static PdfLiteral of(COSBase base) {
        WeakReference<PdfLiteral> reference = LITERALS.get(base);
        PdfLiteral literal = reference == null ? null : reference.get();
        return literal != null && literal.cos == base ? literal : null;
    }

    /**
     * The literal as the file holds it.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getBytesCount() {
        return bytesCount;
    }

    public void setBytesCount(int bytesCount) {
        this.bytesCount = bytesCount;
    }
}
