/*
 * Abstract option that has an action and can return a variant with a given enabled flag.
 */
package unnamed;

public abstract class ScopedOption {

    public abstract OptionAction getAction();

    public abstract ScopedOption withEnabled(boolean enabled);

    public static final class NamedOption extends ScopedOption {

        @Override
        public OptionAction getAction() {
            return OptionActions.DEFAULT;
        }

        @Override
        public ScopedOption withEnabled(boolean enabled) {
            // Returns the same instance, so the flag has no effect on this type.
            return this;
        }

        public NamedOption(String name) {
            // Only checks that name is non-null; the name is not stored.
            io.opencensus.internal.Utils.checkNotNull(name, "name");
        }

        public static NamedOption create(String name, OptionAction action) {
            // action is not used, and getAction returns DEFAULT for every instance.
            return new NamedOption(name);
        }
    }
}
