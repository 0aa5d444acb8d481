/*
 * A Selection that holds no list: getList always returns null, and its only state is whether it is
 * active, which toString shows as Active or New.
 */
package unnamed;

public final class EmptySelection implements Selection {

    public final boolean active;

    public EmptySelection(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public ItemList getList() {
        return null;
    }

    @Override
    public String toString() {
        return "Empty{" + (isActive() ? "Active" : "New") + '}';
    }
}
