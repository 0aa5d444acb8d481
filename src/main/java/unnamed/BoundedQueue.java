package unnamed;

/**
 * A first-in first-out queue that takes no more than its capacity.
 */
public class BoundedQueue<T> {

    public final java.util.ArrayDeque<T> items = new java.util.ArrayDeque<>();
    public final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    /** Adds the value; false when the queue is full. */
    public boolean add(T value) {
        if (items.size() >= capacity) {
            return false;
        }
        return items.add(value);
    }

    /** The oldest value, removed; null when empty. */
    public T poll() {
        return items.poll();
    }
}
