package unnamed;

/**
 * Holds the listener that an annotation property dialog tells when it is confirmed or cancelled.
 */
public class SelectionHandler {
    public interface Listener {
        void onUpdate();

        void onCancel();
    }
}
