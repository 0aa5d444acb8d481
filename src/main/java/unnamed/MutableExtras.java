package unnamed;

public final class MutableExtras extends Extras {

    public MutableExtras() {
        this(Extras.Empty.INSTANCE);
    }

    public MutableExtras(Extras initialExtras) {
        super();
        // The entries of initialExtras are copied in by putAll; the values themselves are shared.
        this.getMap().putAll(initialExtras.getMap());
    }

    /**
     * Key<T> ties the type of the value to its key.
     */
    public final <T> void put(Key<T> key, T value) {
        this.getMap().put(key, value);
    }

}
