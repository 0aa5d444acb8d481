package unnamed;

import java.util.Map;

/** An entry of SafeIterableMap; entry is the one before it, next the one after. */
public class CacheEntry<K, V> implements Map.Entry<K, V> {
    public final K key;
    public final V value;
    public CacheEntry<K, V> entry;
    public CacheEntry<K, V> next;

    public CacheEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }
}
