/*
 * Receives the id of the button pressed and the dialog it came from.
 */
package unnamed;

public interface OkCallback {

    void onResult(int buttonId, Dialog dialog);
}
