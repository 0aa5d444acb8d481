/*
 * Holds one public enabled flag, set true by an instance initializer.
 */
package unnamed;

public class ToggleState {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    {
        enabled = true;
    }
}
