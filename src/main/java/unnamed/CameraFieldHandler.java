package unnamed;

import android.content.Context;

/**
 * A photo field: a signature field that takes a picture from the camera instead of a signature.
 */
public class CameraFieldHandler extends PhotoFieldHandler {

    @Override
    public boolean isSupported(FormField field, Context context) {
        return true;
    }

    @Override
    public int getIconRes() {
        return DrawableIds.ic_photo;
    }
}
