package unnamed;

/**
 * Keys live sorted ascending in keys[0..size) with parallel values. Slots holding DELETED count in
 * size until gc() compacts them.
 */
public class SparseMap<E> implements Cloneable {
  /**
   * Sentinel marking a removed slot. It is compared by identity and never returned as a value.
   */
  public static final Object DELETED = new Object();
  public boolean garbage = false;

  /**
   * Creates a new SparseArray containing no mappings.
   */
  public SparseMap() {
    this(10);
  }

  /**
   * Creates a new SparseArray containing no mappings that will not
   * require any additional memory allocation to store the specified
   * number of mappings.  If you supply an initial capacity of 0, the
   * sparse array will be initialized with a light-weight representation
   * not requiring any additional array allocations.
   */
  public SparseMap(int initialCapacity) {
    // Capacity 0 shares the empty arrays, so the first put allocates.
    if (initialCapacity == 0) {
      keys = ContainerHelpers.EMPTY_INTS;
      values = ContainerHelpers.EMPTY_OBJECTS;
    } else {
      initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
      keys = new int[initialCapacity];
      values = new Object[initialCapacity];
    }
  }

  public void put(int key, E value) {
    int i = size;
    // Fast path: a key above the last one is appended. An equal or smaller key goes through
    // insert. With keys [2,5], put 7 appends, and put 3 inserts at index 1.
    if (i != 0 && key <= keys[i - 1]) {
      insert(key, value);
      return;
    }

    // Compacting first may free room and avoid growing the arrays.
    if (garbage && size >= keys.length) {
      gc();
    }

    i = size;
    if (i >= keys.length) {
      int n = ContainerHelpers.idealIntArraySize(i + 1);

      int[] nkeys = new int[n];
      Object[] nvalues = new Object[n];

      System.arraycopy(keys, 0, nkeys, 0, keys.length);
      System.arraycopy(values, 0, nvalues, 0, values.length);

      keys = nkeys;
      values = nvalues;
    }

    keys[i] = key;
    values[i] = value;
    size = i + 1;
  }

  /**
   * Removes all mappings from this SparseArray.
   */
  public void clear() {
    int n = size;
    Object[] values = this.values;

    // Nulls values so they can be collected. Capacity and stale keys remain.
    for (int i = 0; i < n; i++) {
      values[i] = null;
    }

    size = 0;
    garbage = false;
  }

  /**
   * Creates a copy of this SparseArray.  The copy has exactly the same
   * mappings.
   */
  @SuppressWarnings("unchecked")
  @Override
  public SparseMap<E> clone() {
    SparseMap<E> clone;
    try {
      clone = (SparseMap<E>) super.clone();
      // The arrays are copied, but the value objects are shared with the original.
      clone.keys = keys.clone();
      clone.values = values.clone();
    } catch (CloneNotSupportedException cnse) {
      throw new AssertionError(cnse);
    }
    return clone;
  }

  /**
   * Removes any compaction slots from this SparseArray. This is not normally required.
   */
  public final void gc() {
    // Moves live entries down over DELETED slots, keeping key order. Vacated value slots are
    // nulled.
    int n = size;
    int o = 0;
    int[] keys = this.keys;
    Object[] values = this.values;

    for (int i = 0; i < n; i++) {
      Object val = values[i];

      if (val != DELETED) {
        if (i != o) {
          keys[o] = keys[i];
          values[o] = val;
          values[i] = null;
        }

        o++;
      }
    }

    garbage = false;
    size = o;
  }

  /**
   * Gets the Object mapped from the specified key, or <code>null</code>
   * if no such mapping has been made.
   */
  public E get(int key) {
    return get(key, null);
  }

  /**
   * Gets the Object mapped from the specified key, or the specified Object
   * if no such mapping has been made.
   */
  public E get(int key, E valueIfKeyNotFound) {
    int i = ContainerHelpers.binarySearch(keys, size, key);

    // A DELETED slot counts as absent.
    if (i < 0 || values[i] == DELETED) {
      return valueIfKeyNotFound;
    } else {
      return (E) values[i];
    }
  }

  /**
   * Returns the index for which {@link #valueAt} would return the
   * specified value, or -1 if no key is mapped to it.
   */
  public int indexOfValue(E value) {
    if (garbage) {
      gc();
    }

    // Compares by identity, not equals().
    for (int i = 0; i < size; i++)
      if (values[i] == value) {
        return i;
      }

    return -1;
  }

  /**
   * Given an index in the range <code>0...size()-1</code>, returns
   * the key from the <code>index</code>th key-value mapping that this
   * SparseMap stores.
   *
   * <p>The keys corresponding to indices in ascending order are guaranteed to
   * be in ascending order, e.g., <code>keyAt(0)</code> will return the
   * smallest key and <code>keyAt(size()-1)</code> will return the largest
   * key.</p>
   */
  public int keyAt(int index) {
    // Compacts first so that index counts only live entries. The same holds for valueAt and size.
    if (garbage) {
      gc();
    }

    return keys[index];
  }

  public void insert(int key, E value) {
    int i = ContainerHelpers.binarySearch(keys, size, key);

    if (i >= 0) {
      values[i] = value;
      return;
    }

    // binarySearch returns the complement of the insertion point for a missing key. With keys
    // [2,5] and key 3 it returns -2, giving 1.
    i = ~i;

    // Reusing a DELETED slot at the insertion point keeps order, because the new key lies between
    // its neighbours.
    if (i < size && values[i] == DELETED) {
      keys[i] = key;
      values[i] = value;
      return;
    }

    if (garbage && size >= keys.length) {
      gc();

      // Search again because indices may have changed.
      i = ~ContainerHelpers.binarySearch(keys, size, key);
    }

    if (size >= keys.length) {
      int n = ContainerHelpers.idealIntArraySize(size + 1);

      int[] nkeys = new int[n];
      Object[] nvalues = new Object[n];

      System.arraycopy(keys, 0, nkeys, 0, keys.length);
      System.arraycopy(values, 0, nvalues, 0, values.length);

      keys = nkeys;
      values = nvalues;
    }

    // Shifts the tail right by one to open slot i.
    if (size - i != 0) {
      System.arraycopy(keys, i, keys, i + 1, size - i);
      System.arraycopy(values, i, values, i + 1, size - i);
    }

    keys[i] = key;
    values[i] = value;
    size++;
  }

  /**
   * Returns the number of key-value mappings that this SparseMap
   * currently stores.
   */
  public int size() {
    if (garbage) {
      gc();
    }

    return size;
  }

  /**
   * Given an index in the range <code>0...size()-1</code>, returns
   * the value from the <code>index</code>th key-value mapping that this
   * SparseMap stores.
   *
   * <p>The values corresponding to indices in ascending order are guaranteed
   * to be associated with keys in ascending order, e.g., <code>valueAt(0)</code> will return the
   * value associated with the smallest key and <code>valueAt(size()-1)</code> will return the value
   * associated with the largest key.</p>
   */
  public E valueAt(int index) {
    if (garbage) {
      gc();
    }

    return (E) values[index];
  }

  /**
   * {@inheritDoc}
   *
   * <p>This implementation composes a string by iterating over its mappings. If
   * this map contains itself as a value, the string "(this Map)"
   * will appear in its place.
   */
  @Override
  public String toString() {
    // Calling size() compacts, so the loop below sees only live entries.
    if (size() <= 0) {
      return "{}";
    }

    StringBuilder buffer = new StringBuilder(size * 28);
    buffer.append('{');
    for (int i = 0; i < size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      int key = keyAt(i);
      buffer.append(key);
      buffer.append('=');
      E value = valueAt(i);
      if (value != this) {
        buffer.append(value);
      } else {
        buffer.append("(this Map)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }

  public int[] keys;
  public Object[] values;
  public int size;
}
