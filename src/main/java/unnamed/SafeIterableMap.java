package unnamed;

/**
 * A map kept as a linked list in insertion order, whose entries may be removed while it is walked
 * (arch-core's SafeIterableMap).
 */
public class SafeIterableMap<K, V> {
    public CacheEntry<K, V> start;
    public CacheEntry<K, V> end;
    public int size;

    public CacheEntry<K, V> getEntry(K key) {
        for (CacheEntry<K, V> e = start; e != null; e = e.next) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }

    /** Appends a new entry at the end. */
    public CacheEntry<K, V> createEntry(K key, V value) {
        CacheEntry<K, V> e = new CacheEntry<>(key, value);
        size++;
        if (end == null) {
            start = e;
        } else {
            end.next = e;
            e.entry = end;
        }
        end = e;
        return e;
    }

    /** Keeps an existing value and returns it; else adds the value and returns null. */
    public V put(K key, V value) {
        CacheEntry<K, V> e = getEntry(key);
        if (e != null) {
            return e.value;
        }
        createEntry(key, value);
        return null;
    }

    public V remove(K key) {
        CacheEntry<K, V> e = getEntry(key);
        if (e == null) {
            return null;
        }
        size--;
        if (e.entry != null) {
            e.entry.next = e.next;
        } else {
            start = e.next;
        }
        if (e.next != null) {
            e.next.entry = e.entry;
        } else {
            end = e.entry;
        }
        return e.value;
    }
}
