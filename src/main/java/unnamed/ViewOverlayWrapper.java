/*
 * Adapts a view's platform ViewOverlay to ViewOverlayHandler, so drawables added here are drawn
 * over that view until they are removed.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayWrapper implements ViewOverlayHandler {
    public final ViewOverlay overlay;

    public ViewOverlayWrapper(View view) {
        this.overlay = view.getOverlay();
    }

    @Override
    public void addDrawable(Drawable d) {
        this.overlay.add(d);
    }

    @Override
    public void removeDrawable(Drawable d) {
        this.overlay.remove(d);
    }
}
