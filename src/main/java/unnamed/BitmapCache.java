package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Page bitmaps by page number, holding at most an eighth of the heap.
 */
public class BitmapCache {
    public final LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Integer page, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(int page) {
        return cache.get(page);
    }

    /**
     * A failed render gives no bitmap, and nothing is cached for it.
     */
    public void put(int page, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(page, bitmap);
        }
    }

    public void remove(int page) {
        cache.remove(page);
    }

    public void clear() {
        cache.evictAll();
    }
}
