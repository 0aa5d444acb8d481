// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo (iText is AGPL): a run of
// PDFBox 3.0.5 text positions, in PDF user space.
package com.itextpdf.kernel.pdf.canvas.parser.data;

import com.itextpdf.kernel.geom.LineSegment;
import com.itextpdf.kernel.geom.Vector;

import org.apache.pdfbox.text.TextPosition;

import java.util.ArrayList;
import java.util.List;

public class TextRenderInfo implements IEventData {
    private final String text;
    private final List<TextPosition> positions;
    private final float pageHeight;

    public TextRenderInfo(String text, List<TextPosition> positions, float pageHeight) {
        this.text = text;
        this.positions = positions;
        this.pageHeight = pageHeight;
    }

    public String getText() {
        return text;
    }

    public List<TextRenderInfo> getCharacterRenderInfos() {
        List<TextRenderInfo> infos = new ArrayList<>();
        for (TextPosition p : positions) {
            infos.add(new TextRenderInfo(p.getUnicode(), List.of(p), pageHeight));
        }
        return infos;
    }

    public LineSegment getBaseline() {
        TextPosition first = positions.get(0);
        TextPosition last = positions.get(positions.size() - 1);
        float y = pageHeight - first.getYDirAdj();
        return new LineSegment(new Vector(first.getXDirAdj(), y, 1),
                new Vector(last.getXDirAdj() + last.getWidthDirAdj(), y, 1));
    }

    public float getSpaceWidth() {
        return positions.get(0).getWidthOfSpace();
    }

    public void preserveGraphicsState() {
    }
}
