package unnamed;

/**
 * The spinner adapters and selection listeners that a form descriptor names.
 */
public final class ComponentRegistry {

    public static Handler2 getHandler(String name) {
        return HandlerRegistry.getInstance().get(name);
    }

    /**
     * A new listener of the named class; its position is the field's listener child (-1: none).
     */
    public static SpinnerListener getListener(String name, int position) {
        Class<? extends SpinnerListener> type = SpinnerListenerRegistry.getInstance().get(name);
        try {
            SpinnerListener listener = type.newInstance();
            listener.setPosition(position);
            return listener;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create spinner listener " + type, e);
        }
    }
}
