/*
 * A callback that is handed a dialog so it can set it up.
 */
package unnamed;

public interface CancelCallback {

    void initialize(Dialog dialog);
}
