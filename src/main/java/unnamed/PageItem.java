package unnamed;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stroke of a FreeDrawView: its points and the paint it was drawn with. A clearing stroke
 * erases what lies under it instead of painting.
 */
public class PageItem implements Serializable {
    public final ArrayList<float[]> points = new ArrayList<>();
    public final int color;
    public final int alpha;
    public final float width;
    public final boolean clearing;
    public transient Path path;

    public PageItem(int color, int alpha, float width, boolean clearing) {
        this.color = color;
        this.alpha = alpha;
        this.width = width;
        this.clearing = clearing;
    }

    public void addPoint(float x, float y) {
        points.add(new float[]{x, y});
        path = null;
    }

    public Path getPath() {
        if (path == null) {
            path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] p = points.get(i);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            if (points.size() == 1) {
                path.lineTo(points.get(0)[0] + 0.1f, points.get(0)[1]);
            }
        }
        return path;
    }
}
