/*
 * String-keyed Registry of SpinnerListener classes; the constructor registers
 * SpinnerSelectionHandler as the default that getDefaultHandler returns.
 */
package unnamed;

public class SpinnerListenerRegistry extends Registry<Class<? extends SpinnerListener>> {
    /**
     * Shared instance returned by getInstance.
     */
    public static SpinnerListenerRegistry instance = new SpinnerListenerRegistry();

    public SpinnerListenerRegistry() {
        super();
        register("BASE_SPINNER_LISTENER", SpinnerSelectionHandler.class);
    }

    public static SpinnerListenerRegistry getInstance() {
        return instance;
    }

    @Override
    public Class<? extends SpinnerListener> getDefaultHandler() {
        return (Class) get("BASE_SPINNER_LISTENER");
    }
}
