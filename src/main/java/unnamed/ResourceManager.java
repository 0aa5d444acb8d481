package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/** Tints drawables loaded from resources with the tint registered for their id (appcompat's ResourceManagerInternal). */
public final class ResourceManager {
    public static ResourceManager instance;

    public final SparseArray<ColorStateList> tints = new SparseArray<>();

    public static synchronized ResourceManager get() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /** Returns whether the drawable was tinted. */
    public synchronized boolean tintDrawable(Context context, int resId, Drawable drawable) {
        ColorStateList tint = tints.get(resId);
        if (tint == null) {
            return false;
        }
        drawable.setTintList(tint);
        return true;
    }
}
