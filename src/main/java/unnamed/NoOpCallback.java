package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * No-op implementation of ViewCallbacks.
 */
public class NoOpCallback implements ViewCallbacks {
    @Override
    public void onFieldAttached(FormField field) {
    }

    @Override
    public boolean onFieldActivated(FormField field, Context context) {
        // Always returns false, so activation is never reported as handled; every other callback
        // here has an empty body.
        return false;
    }

    @Override
    public void onEvent(ViewEvent event) {

    }

    @Override
    public void onFieldViewCreated(SignatureSession session, FormField srcField, Context context, int layoutId, ViewGroup layout) {

    }

    @Override
    public void onReset() {

    }
}
