/*
 * Base overlay whose add and remove calls do nothing unless a subclass overrides them.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class DrawableOverlay {
    public void addDrawable(Drawable drawable){

    };

    public void removeDrawable(Drawable drawable){

    };
}
