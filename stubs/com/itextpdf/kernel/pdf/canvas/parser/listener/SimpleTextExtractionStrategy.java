// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.parser.listener.SimpleTextExtractionStrategy (iText is AGPL):
// a new baseline starts a new line; a gap wider than half a space inserts a space.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import com.itextpdf.kernel.geom.LineSegment;
import com.itextpdf.kernel.pdf.canvas.parser.EventType;
import com.itextpdf.kernel.pdf.canvas.parser.data.IEventData;
import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo;

public class SimpleTextExtractionStrategy implements IEventListener {
    private final StringBuilder result = new StringBuilder();
    private LineSegment lastBaseline;

    @Override
    public void eventOccurred(IEventData data, EventType type) {
        TextRenderInfo info = (TextRenderInfo) data;
        LineSegment baseline = info.getBaseline();
        if (lastBaseline != null) {
            if (Math.abs(baseline.getStartPoint().get(1) - lastBaseline.getStartPoint().get(1)) > 1) {
                result.append('\n');
            } else if (baseline.getStartPoint().get(0) - lastBaseline.getEndPoint().get(0) > info.getSpaceWidth() / 2
                    && !info.getText().startsWith(" ") && result.length() > 0 && result.charAt(result.length() - 1) != ' ') {
                result.append(' ');
            }
        }
        result.append(info.getText());
        lastBaseline = baseline;
    }

    public String getResultantText() {
        return result.toString();
    }
}
