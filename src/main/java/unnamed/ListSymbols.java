package unnamed;

public final class ListSymbols {
    /**
     * Marker objects meant for identity comparison, each constructed with its name.
     */
    public static final Object CONDITION_FALSE = new Decision("CONDITION_FALSE");
    public static final Object LIST_EMPTY = new Decision("LIST_EMPTY");

    public static final Object getCONDITION_FALSE() {
        return CONDITION_FALSE;
    }

    /** Returns the node wrapped by a {@link RemovedItem}, or the object itself as a node. */
    public static final LinkedListNode unwrap(Object obj) {
        RemovedItem removed = obj instanceof RemovedItem ? (RemovedItem) obj : null;
        LinkedListNode item = removed == null ? null : removed.removed;
        // Anything that is neither a RemovedItem nor a LinkedListNode throws ClassCastException here.
        return item == null ? (LinkedListNode) obj : item;
    }
}
