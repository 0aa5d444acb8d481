/*
 * Renders one page of a document into a bitmap whose area is capped near one million pixels, and
 * converts coordinates between the view and the page. setViewport stores the view size and scale
 * and derives the scaled page size that needsRender and viewToPageY use. drawRegion maps a view
 * rectangle into page coordinates on a Region created on first use, and renderBitmap releases the
 * page holder and region after its attempt. One white fill Paint is shared by all instances.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.radaee.pdf.BMP;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

@Deprecated
public class PageRenderer {
    /**
     * Created by the first constructor call and reused by every later instance.
     */
    public static Paint sharedPaint;
    public int pageIndex;
    public Document dm;
    public PageHolder page;
    public Region region;
    public int viewWidth;
    public int viewHeight;
    public float scale;
    public int scaledWidth = 0;
    public int scaledHeight = 0;
    public Bitmap bitmap = null;

    public PageRenderer(Document doc, int pageIndex) {
        this.pageIndex = pageIndex;
        dm = doc;
        if (sharedPaint == null) {
            sharedPaint = new Paint();
            sharedPaint.setStyle(Paint.Style.FILL);
            sharedPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Sets the region's cached coordinates to -1; it has no effect before drawRegion has created a
     * region.
     */
    public final void resetRegion() {
        if (region != null) {
            region.cachedX = -1;
            region.cachedY = -1;
        }
    }

    /**
     * Acts only when a page holder in state 1 is present and no bitmap exists yet. A 2000x1000
     * page exceeds the cap, so rs = sqrt(1000000/2000000) ≈ 0.707 and the bitmap is 1414x707; each
     * side is clamped to at least 1.
     */
    public void renderBitmap(Bitmap.Config format) {
        PageHolder ph = page;
        if (ph != null && ph.state == 1 && bitmap == null) {
            if (ph.width > 0 && ph.height > 0) {
                float rs = 1.0f;
                if (ph.width * ph.height > 1000000) {
                    rs = Global.sqrtf(1000000.0f / (ph.width * ph.height));
                }
                int bmp_w = (int) (page.width * rs);
                int bmp_h = (int) (page.height * rs);
                if (bmp_w <= 0) {
                    bmp_w = 1;
                }
                if (bmp_h <= 0) {
                    bmp_h = 1;
                }
                try {
                    bitmap = Bitmap.createBitmap(bmp_w, bmp_h, format);
                    new BMP().a(bitmap);
                    // always ends in a NullPointerException, which the catch below ignores
                    throw null;
                } catch (Exception e) {
                }
            }
            // The page holder and region are released and cleared even when the page size was not
            // positive.
            page.release();
            page = null;
            if (region != null) {
                region.release();
                region = null;
            }
        }
    }

    public final void recycleBitmap() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.bitmap = null;
        }
    }

    public final int getScaledHeight() {
        return scaledHeight;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * Subtracts the page coordinate from the view size, truncating the float toward zero first.
     */
    public final int pageToViewX(float px) {
        return viewWidth - ((int) px);
    }

    public final int pageToViewY(float py) {
        return viewHeight - ((int) py);
    }

    public final int getScaledWidth() {
        return scaledWidth;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    public final boolean isReady() {
        PageHolder ph = page;
        return ph == null || ph.state == 1;
    }

    /**
     * False whenever there is no bitmap. With a bitmap, a missing page holder, a state other than
     * 1, or a holder that does not match the current scale and scaled size calls for a render.
     */
    public boolean needsRender() {
        if (bitmap == null) {
            return false;
        }
        PageHolder ph = page;
        if (ph == null) {
            return true;
        }
        return ph.state != 1 || !ph.matches(scale, scaledWidth, scaledHeight);
    }

    /**
     * Returns false and keeps the derived sizes when nothing changed. Otherwise the scaled size is
     * recomputed as the scale times values from dm for this page, truncated to int.
     */
    public boolean setViewport(int vw, int vh, float scl) {
        if (viewWidth == vw && viewHeight == vh && scale == scl) {
            return false;
        }
        viewWidth = vw;
        viewHeight = vh;
        scale = scl;
        scaledWidth = (int) (scale * dm.g(pageIndex));
        scaledHeight = (int) (scale * dm.f(pageIndex));
        return true;
    }

    public final void drawRegion(float x1, float y1, float x2, float y2, int vw, int vh) {
        if (region == null) {
            region = new Region(dm.c(pageIndex));
        }

        float px1 = viewToPageX(x1, vw);
        float py1 = viewToPageY(y1, vh);
        float px2 = viewToPageX(x2, vw);
        float py2 = viewToPageY(y2, vh);
        region.set(px1, py1, px2, py2);
    }

    /**
     * Shifts by the difference between the given width and the stored view width, then divides by
     * scale; with vx 10, vw and viewWidth both 100, and scale 2, the result is 5.
     */
    public final float viewToPageX(float vx, float vw) {
        return (vx + vw - viewWidth) / scale;
    }

    /**
     * Also flips the axis against scaledHeight, so a larger view y gives a smaller page y.
     */
    public final float viewToPageY(float vy, float vh) {
        return (scaledHeight - (vy + vh - viewHeight)) / scale;
    }
}
