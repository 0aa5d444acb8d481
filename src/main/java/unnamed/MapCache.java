package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Map that additionally indexes its entries by key in a hash map.
 */
public class MapCache<K, V> extends SafeIterableMap<K, V> {

    public HashMap<K, CacheEntry<K, V>> entries = new HashMap<K, CacheEntry<K, V>>();

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public CacheEntry<K, V> getEntry(K key) {
        return entries.get(key);
    }

    /**
     * Stores the value only when the key is absent; otherwise returns the existing value.
     */
    @Override
    public V put(K key, V value) {
        CacheEntry<K, V> entry = getEntry(key);
        if (entry != null) {
            return entry.value;
        } else {
            entries.put(key, createEntry(key, value));
            return null;
        }
    }

    @Override
    public V remove(K key) {
        // The base map drops the key first, then the index, so both views agree; the caller gets
        // the base map's removed value.
        V removed = super.remove(key);
        entries.remove(key);
        return removed;
    }

    public Map.Entry<K, V> getMapEntry(K key) {
        // Checking presence first returns null for an unknown key instead of dereferencing a
        // missing entry.
        if (contains(key)) {
            return entries.get(key).entry;
        }
        return null;
    }
}
