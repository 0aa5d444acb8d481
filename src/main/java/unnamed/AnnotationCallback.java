package unnamed;

import android.graphics.Bitmap;

/**
 * The caller of a drawing: it sets the toolbar colour, the canvas height and orientation, and
 * receives the picture.
 */
public interface AnnotationCallback {
    String getColor();

    int getMaxHeight();

    boolean isLandscape();

    void onBitmapReady(Bitmap bitmap);

    void onFinished();
}
