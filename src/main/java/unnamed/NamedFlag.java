package unnamed;

/**
 * Specifies the enablement of a named flag.
 */
public class NamedFlag {
    /**
     * Both fields are final and set only in the constructor, so a flag's name and enablement stay
     * fixed once built.
     */
    public final boolean enabled;
    public final String name;
    /**
     * Specifies the a named flag.
     *
     * @param isEnabled if this flag is enabled.
     * @param name the name of the flag
     */
    public NamedFlag(boolean isEnabled, String name) {
        this.enabled = isEnabled;
        this.name = name;
    }

    /**
     * Gets the name of this flag.
     *
     * @return the name of this flag
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets whether or not this flag is enabled.
     *
     * @return true if the flag is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
