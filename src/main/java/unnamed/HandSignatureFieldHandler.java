package unnamed;

import android.content.Context;

/**
 * A signature field signed by hand on the signing screen.
 */
public class HandSignatureFieldHandler extends SignatureFieldHandler {

    @Override
    public boolean isSupported(FormField field, Context context) {
        return true;
    }

    @Override
    public int getIconResId() {
        return DrawableIds.ic_sign;
    }

    @Override
    public void resetView() {
        updateButtonState();
    }
}
