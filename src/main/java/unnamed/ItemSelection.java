/*
 * Holds a range selection of form fields: its start and end indexes, the selected fields and an
 * active flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemSelection {

    /**
     * A value of -1 in both indexes means no range has been set.
     */
    public int startIndex = -1;

    public int endIndex = -1;

    public List<FormField> items = null;

    public boolean active = false;

    public ItemSelection() {
    }

    public List<FormField> getItems() {
        // Both the getter and the setter copy the list, so callers cannot change the stored one;
        // call setItems first, because items starts null and copying null throws
        // NullPointerException.
        return new ArrayList<>(items);
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setItems(List<FormField> items) {
        this.items = new ArrayList<>(items);
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

}
