package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keyed values handed to a view-model factory when it creates a view model (lifecycle's
 * CreationExtras).
 */
public abstract class CreationExtras {
    private final Map<Key<?>, Object> map = new LinkedHashMap<>();

    public final Map<Key<?>, Object> getMap() {
        return this.map;
    }

    public interface Key<T> {
    }

    /** Holds no values. */
    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();
    }
}
