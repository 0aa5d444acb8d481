package unnamed;

/**
 * Handles an intent for the item it is titled with.
 */
public abstract class TitledHandler<T> {

    public T item;

    public TitledHandler(T item) {
        this.item = item;
    }

    public abstract void handle(T item, android.content.Intent intent);

    public void setItem(T item) {
        this.item = item;
    }

    public String toItem(String title) {
        return title;
    }
}
