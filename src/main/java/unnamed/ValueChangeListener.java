/*
 * Single-method callback that receives an Event2 when a value changes.
 */
package unnamed;

public interface ValueChangeListener {
    void onValueChanged(Event2 event);
}
