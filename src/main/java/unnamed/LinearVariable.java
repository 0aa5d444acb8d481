package unnamed;

import java.util.ArrayList;

/**
 * A variable of the linear system; it knows the rows that use it.
 */
public class LinearVariable {
    public int id = -1;
    public int usageCount = 0;
    public final ArrayList<EquationRow> rows = new ArrayList<>();

    /**
     * A row is held once, however often it is added.
     */
    public final void addToRow(EquationRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void removeFromRow(EquationRow row) {
        rows.remove(row);
    }

    @Override
    public String toString() {
        return "" + id;
    }
}
