package unnamed;

import android.graphics.PointF;

/**
 * Converts between PDF page points and the pixels of the page as shown.
 */
public interface CoordinateMapper {
    PointF toPointF(int pageIndex, double x, double y);

    FieldRect toRectF(int pageIndex, float x, float y);
}
