package unnamed;

import java.util.ArrayList;

/**
 * A variable of the linear system; it knows the rows that use it.
 */
public class LinearVariable {
    public enum Type {
        UNRESTRICTED, CONSTANT, SLACK, ERROR, UNKNOWN
    }

    public Type type;
    public int id = -1;
    public int usageCount = 0;
    public final ArrayList<EquationRow> rows = new ArrayList<>();

    /**
     * The prefix names the variable only in debug output, which this solver does not keep.
     */
    public LinearVariable(Type type, String prefix) {
        this.type = type;
    }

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

    /**
     * Makes the variable fresh for reuse: no id, no type, in no row.
     */
    public void reset() {
        type = Type.UNKNOWN;
        id = -1;
        usageCount = 0;
        rows.clear();
    }

    @Override
    public String toString() {
        return "" + id;
    }
}
