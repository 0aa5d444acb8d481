/*
 * Maps long keys to values using a sorted key array and a parallel value array, searched by binary
 * search through ContainerHelpers. delete and removeAt only replace a value with the DELETED
 * sentinel and set garbage. gc later compacts both arrays, and indexOfKey, keyAt, valueAt and size
 * run it first, so the positions they use refer to compacted arrays. get skips compaction and
 * treats a DELETED slot as missing.
 */
package unnamed;

public class LongSparseArray<E> implements Cloneable {
    public static final Object DELETED = new Object();
    public boolean garbage = false;
    public long[] keys;
    public int size;
    public Object[] values;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        // A capacity of zero shares the ContainerHelpers empty arrays; put grows them on the first
        // insert, because size then equals their length.
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_LONGS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealLongArraySize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    public void clear() {
        int count = this.size;
        Object[] values = this.values;
        // Only values are nulled so they can be collected; keys stay as stale data beyond the new
        // size of zero.
        for (int i = 0; i < count; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    @Override
    public LongSparseArray<E> clone() {
        try {
            LongSparseArray<E> clone = (LongSparseArray) super.clone();
            // Copying both arrays lets the clone change independently, though the value objects
            // themselves are shared.
            clone.keys = (long[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Compacts the arrays by removing entries marked as deleted
    public final void gc() {
        int count = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int newIndex = 0;
        // Example: keys [1, 2, 3] with values [a, DELETED, c] become keys [1, 3] and values [a,
        // c], size 2, with the vacated value slot nulled. Order is kept, so binary search stays
        // valid.
        for (int i = 0; i < count; i++) {
            Object obj = values[i];
            if (obj != DELETED) {
                if (i != newIndex) {
                    keys[newIndex] = keys[i];
                    values[newIndex] = obj;
                    values[i] = null;
                }
                newIndex++;
            }
        }
        this.garbage = false;
        this.size = newIndex;
    }

    public E get(long key) {
        return get(key, null);
    }

    public E get(long key, E valueIfKeyNotFound) {
        int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
        if (index < 0) {
            return valueIfKeyNotFound;
        }
        Object obj = this.values[index];
        return obj == DELETED ? valueIfKeyNotFound : (E) obj;
    }

    public int indexOfKey(long key) {
        if (this.garbage) {
            gc();
        }
        return ContainerHelpers.binarySearch(this.keys, this.size, key);
    }

    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public void put(long key, E value) {
        int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // A negative search result is the complement of the insertion point. Example: keys [3, 7,
        // 9] with values [a, DELETED, c]; put 5 gives index 1, whose slot is deleted, so key 7 is
        // overwritten by 5 and the order 3, 5, 9 holds.
        index = ~index;
        if (index < this.size && this.values[index] == DELETED) {
            this.keys[index] = key;
            this.values[index] = value;
            return;
        }
        int newCapacity;
        // When the arrays are full and hold deleted slots, compacting may free room without
        // growing them. The index is recomputed because compaction shifts positions.
        if (this.garbage && this.size >= this.keys.length) {
            gc();
            index = ~ContainerHelpers.binarySearch(this.keys, this.size, key);
        }
        if (this.size >= this.keys.length) {
            newCapacity = ContainerHelpers.idealLongArraySize(this.size + 1);
            long[] newKeys = new long[newCapacity];
            Object[] newValues = new Object[newCapacity];
            System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.keys = newKeys;
            this.values = newValues;
        }
        // Entries from index onward shift right by one to open the slot, keeping the keys sorted.
        if (this.size - index != 0) {
            System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
            System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        }
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
    }

    public void delete(long key) {
        int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
        if (index >= 0 && this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    public void removeAt(int index) {
        // Unlike delete, this takes a raw slot index and does not compact first, so after earlier
        // deletions it addresses uncompacted positions.
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return (E) this.values[index];
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }
        // Reserves about 28 characters per entry. size() above has already compacted, so the loop
        // can read this.size directly.
        StringBuilder stringBuilder = new StringBuilder(this.size * 28);
        stringBuilder.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(keyAt(i));
            stringBuilder.append('=');
            Object valueAt = valueAt(i);
            // A self-reference prints as "(this Map)" instead of recursing into toString without
            // end.
            if (valueAt != this) {
                stringBuilder.append(valueAt);
            } else {
                stringBuilder.append("(this Map)");
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
