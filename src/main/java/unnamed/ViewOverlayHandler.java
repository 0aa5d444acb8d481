package unnamed;

import android.graphics.drawable.Drawable;

/** Adds drawables over a view and takes them off again (transition's ViewOverlayImpl). */
public interface ViewOverlayHandler {
    void addDrawable(Drawable d);

    void removeDrawable(Drawable d);
}
