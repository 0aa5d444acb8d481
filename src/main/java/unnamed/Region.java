package unnamed;

import com.radaee.pdf.Page;

/**
 * A rectangle of a page in page coordinates and the position it was last drawn at (-1 for none).
 * It owns its page and closes it on release.
 */
public class Region {
    public Page page;
    public int cachedX = -1;
    public int cachedY = -1;
    public float x1;
    public float y1;
    public float x2;
    public float y2;

    public Region(Page page) {
        this.page = page;
    }

    public void set(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void release() {
        if (page != null) {
            page.a();
        }
        page = null;
    }
}
