/*
 * A titled handler that stores an on/off flag; handle ignores its input, and setTitle turns a
 * title id into the stored item.
 */
package unnamed;

import android.content.Intent;

public class TitledSwitchPreference extends TitledHandler<String> {
    public boolean enabled;


    public TitledSwitchPreference(String titleId) {
        super(titleId);
    }

    @Override
    public void handle(String titleId, Intent intent) {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String titleId) {
        setItem(toItem(titleId));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
