package unnamed;

/**
 * Holds a lazily created shared instance.
 */
public abstract class InstanceHolder {

    /**
     * Returns the shared instance, creating a {@link DefaultImpl} on first use.
     */
    public static InstanceHolder getInstance() {
        // Creates the default on first call; a value already stored in instance is returned as is.
        if (instance == null) {
            instance = new DefaultImpl();
        }
        return instance;
    }

    public static InstanceHolder instance;

}
