package unnamed;

import java.util.Set;

/**
 * Provides access to a set of names.
 */
@Deprecated
public interface NamedItems {

    /**
     * Whether the returned set may be modified is not specified here.
     */
    Set<String> getNames();

}
