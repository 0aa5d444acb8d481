// Stands in for iText 7 com.itextpdf.kernel.geom.LineSegment (iText is AGPL): a text baseline.
package com.itextpdf.kernel.geom;

public class LineSegment {
    private final Vector start;
    private final Vector end;

    public LineSegment(Vector start, Vector end) {
        this.start = start;
        this.end = end;
    }

    public Vector getStartPoint() {
        return start;
    }

    public Vector getEndPoint() {
        return end;
    }
}
