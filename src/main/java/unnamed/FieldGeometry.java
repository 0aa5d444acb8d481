/*
 * Maps PDF-space field rectangles to view points on one page through a CoordinateMapper; each
 * helper converts the top-left and bottom-right corners, and the point helpers return the midpoint
 * of those two.
 */
package unnamed;

import android.graphics.PointF;

/**
 * Field positions on the page as shown, from their PDF rectangles.
 */
public class FieldGeometry {

    /**
     * Top-left and bottom-right corners.
     */
    public static PointF[] toViewRect(CoordinateMapper mapper, FormField field, int page) {
        return new PointF[]{mapper.toPointF(page, field.getLeft(), field.getTop()),
                mapper.toPointF(page, field.getRight(), field.getBottom())};
    }

    public static PointF fieldPoint(CoordinateMapper mapper, FormField field, int page) {
        return center(toViewRect(mapper, field, page));
    }

    public static PointF rectPoint(CoordinateMapper mapper, FieldRect rect, int page) {
        return center(new PointF[]{mapper.toPointF(page, rect.getLeft(), rect.getTop()),
                mapper.toPointF(page, rect.getRight(), rect.getBottom())});
    }

    /**
     * Averages the two corners, e.g. (10,20) and (30,60) give (20,40); expects an array of at
     * least two points.
     */
    public static PointF center(PointF[] corners) {
        return new PointF((corners[0].x + corners[1].x) / 2, (corners[0].y + corners[1].y) / 2);
    }
}
