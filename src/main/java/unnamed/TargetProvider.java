/*
 * Event type that also exposes a label and a target string.
 */
package unnamed;

public interface TargetProvider extends Event2 {
    String getLabel();
    String getTarget();
}
