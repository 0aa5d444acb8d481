package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Shows one form field over its rendered page and edits it in place.
 */
public interface ViewCallbacks {
    void setEventListener(ViewEvent listener);

    void attach(SignatureSession session, FormField field, Context context, int pageIndex, ViewGroup container);

    void highlight(FormField field);

    void checkState();

    boolean isSupported(FormField field, Context context);
}
