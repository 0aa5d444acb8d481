/*
 * Check-box form field handler that accepts every field and uses the checkbox layout. It forwards
 * each checked-state change to the registered ViewEvent listener as a CHECK_STATE event carrying
 * the field and its index.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

public class CheckBoxFieldHandler extends BaseCheckFieldHandler {

    public ViewEvent listener;

    @Override
    public boolean isSupported(FormField paramFormField, Context paramContext) {
        return true;
    }

    @Override
    public void setEventListener(ViewEvent paramViewEvent) {
        this.listener = paramViewEvent;
    }

    @Override
    public int getLayoutResource() {
        return LayoutIds.checkbox_field;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener set, state changes are dropped silently.
        if (this.listener != null) {
            this.listener.onViewEvent(getField(), getIndex(), ViewEvent.Type.CHECK_STATE);
        }
    }

}
