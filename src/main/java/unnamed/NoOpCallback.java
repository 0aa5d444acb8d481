/*
 * Implements the view callbacks with empty bodies, so a caller can hold a callback that does
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * No-op implementation of ViewCallbacks.
 */
public class NoOpCallback implements ViewCallbacks {
    @Override
    public void highlight(FormField field) {
    }

    @Override
    public boolean isSupported(FormField field, Context context) {
        // Reports false for every field and context.
        return false;
    }

    @Override
    public void setEventListener(ViewEvent event) {

    }

    @Override
    public void attach(SignatureSession session, FormField srcField, Context context, int layoutId, ViewGroup layout) {

    }

    @Override
    public void checkState() {

    }
}
