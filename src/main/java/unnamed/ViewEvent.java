package unnamed;

/**
 * Receives what a field view asks of the document screen.
 */
public interface ViewEvent {
    void onViewEvent(FormField field, int page, Type type);

    enum Type {
        RENDER, CHECK_STATE, CHECK_ACTIONS
    }
}
