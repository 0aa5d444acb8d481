/*
 * Caches a page with the scale and size it was made for. matches tests exact equality on all
 * three, and release or finalization drops the page and resets state to 0.
 */
package unnamed;

import com.radaee.pdf.Page;

@Deprecated
public class PageHolder {

    public int state = 0;

    public int width;
    public int height;
    public float scale;
    public int index;
    public Page page;

    public final boolean matches(float scale, int width, int height) {
        return this.scale == scale && this.width == width && this.height == height;
    }

    public void release() {
        if (page != null) {
            page.a();
        }
        page = null;
        state = 0;
    }

    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }

}
