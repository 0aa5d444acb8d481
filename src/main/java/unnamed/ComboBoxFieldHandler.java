/*
 * Handles a combo box form field. Every field is supported, the field uses the signature
 * background, and each change sends a CHECK_ACTIONS event with the field and its index.
 */
package unnamed;

import android.content.Context;

public class ComboBoxFieldHandler extends ComboBoxFieldHandlerBase {

    public ViewEvent listener;

    @Override
    public void setEventListener(ViewEvent listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSupported(FormField field, Context context) {
        // Accepts any field in any context.
        return true;
    }

    @Override
    public int getBackgroundResource() {
        return StringIds.signatureBackground;
    }

    @Override
    public void onValueChanged() {
        // Without a listener, a change of value sends no event.
        if (listener != null) {
            listener.onViewEvent(getField(), getIndex(), ViewEvent.Type.CHECK_ACTIONS);
        }
    }
}
