/*
 * Base for a unit of work that collects Cancellable handles while it runs, so that cancelAll can
 * cancel each registered one; the copy-on-write list lets handles be added or removed during
 * cancelAll without a ConcurrentModificationException.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CancelableTask {
    public CopyOnWriteArrayList<Cancellable> cancellables;
    /**
     * Only stored and reported; cancelAll does not consult it.
     */
    public boolean cancelable;

    public CancelableTask(boolean cancelable) {
        this.cancellables = new CopyOnWriteArrayList<>();
        this.cancelable = cancelable;
    }

    public void addCancellable(Cancellable cancellable) {
        this.cancellables.add(cancellable);
    }

    public abstract void execute();

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public final void cancelAll() {
        for (Cancellable cancellable : this.cancellables) {
            cancellable.cancel();
        }
    }

    public void removeCancellable(Cancellable cancellable) {
        this.cancellables.remove(cancellable);
    }

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
