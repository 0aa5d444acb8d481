/*
 * Holds a default OptionAction with no behavior; the class cannot be instantiated.
 */
package unnamed;

/**
 * The option actions.
 */
public final class OptionActions {

    public static final OptionAction DEFAULT = new OptionAction() {
    };

    private OptionActions() {
    }
}
