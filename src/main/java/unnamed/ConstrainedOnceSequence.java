/*
 * Wraps a sequence so that only the first call to iterator gets it; the reference is then cleared.
 */
package unnamed;

/**
 * A sequence that can be iterated only once.
 */
public final class ConstrainedOnceSequence<T> implements kotlin.sequences.Sequence<T> {

    public final java.util.concurrent.atomic.AtomicReference<kotlin.sequences.Sequence<? extends T>> sequenceRef;

    public ConstrainedOnceSequence(kotlin.sequences.Sequence<? extends T> sequence) {
        sequenceRef = new java.util.concurrent.atomic.AtomicReference<>(sequence);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        // getAndSet makes take-and-clear a single step, so even among concurrent callers only one
        // gets the sequence and every later call throws.
        kotlin.sequences.Sequence<? extends T> sequence = sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        // The cast is unchecked; the wrapped iterator yields elements of some subtype of T.
        return (java.util.Iterator<T>) sequence.iterator();
    }
}
