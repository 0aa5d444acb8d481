package unnamed;

import android.graphics.Bitmap;

/**
 * Renders one document page into a bitmap of the given width.
 */
public interface PageRenderer2 {
    Bitmap renderPage(int page, ItemSelection item, int width, boolean mustRecycle);
}
