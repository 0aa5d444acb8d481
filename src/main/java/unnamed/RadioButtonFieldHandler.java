/*
 * Radio-button handler that accepts every form field and inflates the radio_button_field layout.
 * After each value change it sends the registered listener a CHECK_ACTIONS event for the field and
 * its page.
 */
package unnamed;

import android.content.Context;

public class RadioButtonFieldHandler extends RadioFieldHandler {

    public ViewEvent listener;

    @Override
    public void setEventListener(ViewEvent listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSupported(FormField field, Context context) {
        return true;
    }

    @Override
    public void onValueChanged() {
        if (listener != null) {
            listener.onViewEvent(getField(), getPageIndex(), ViewEvent.Type.CHECK_ACTIONS);
        }
    }

    @Override
    public int getButtonLayout() {
        return LayoutIds.radio_button_field;
    }
}
