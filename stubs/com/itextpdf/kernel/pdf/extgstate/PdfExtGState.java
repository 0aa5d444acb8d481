// Stands in for iText 7 com.itextpdf.kernel.pdf.extgstate.PdfExtGState (iText is AGPL): a PDFBox 3.0.5 graphics state.
package com.itextpdf.kernel.pdf.extgstate;

import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

public class PdfExtGState {
    private final PDExtendedGraphicsState state = new PDExtendedGraphicsState();

    public PdfExtGState setFillOpacity(float opacity) {
        state.setNonStrokingAlphaConstant(opacity);
        return this;
    }

    public PDExtendedGraphicsState getPDState() {
        return state;
    }
}
