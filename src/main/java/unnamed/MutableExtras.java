/*
 * Writable CreationExtras that copies a starting set's entries into its own map, then lets put add
 * or replace entries by key.
 */
package unnamed;

public final class MutableExtras extends CreationExtras {

    public MutableExtras() {
        this(CreationExtras.Empty.INSTANCE);
    }

    public MutableExtras(CreationExtras initialExtras) {
        super();
        this.getMap().putAll(initialExtras.getMap());
    }

    public final <T> void put(CreationExtras.Key<T> key, T value) {
        this.getMap().put(key, value);
    }

}
