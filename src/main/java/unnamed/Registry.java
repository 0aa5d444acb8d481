package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Named entries; an unknown or empty name gives the default entry.
 */
public abstract class Registry<T> {
    public final Map<String, T> entries = new HashMap<String, T>();

    public void register(String name, T entry) {
        entries.put(name, entry);
    }

    public T get(String name) {
        T entry = name != null ? entries.get(name) : null;
        return entry != null ? entry : getDefaultHandler();
    }

    public abstract T getDefaultHandler();
}
