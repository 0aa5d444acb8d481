/*
 * Bounded queue whose add and poll each run while holding one shared lock object, so concurrent
 * callers never interleave inside these two calls.
 */
package unnamed;

public class SynchronizedBoundedQueue<T> extends BoundedQueue<T> {
    public final Object lock = new Object();
    public SynchronizedBoundedQueue(int capacity) {
        super(capacity);
    }
    @Override
    public boolean add(T value) {
        synchronized(lock) {
            return super.add(value);
        }
    }
    @Override
    public T poll() {
        synchronized(lock) {
            return super.poll();
        }
    }
}
