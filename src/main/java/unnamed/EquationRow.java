package unnamed;

/**
 * A row of the linear system: variable equals the sum of the terms in variables.
 */
public class EquationRow {
    public LinearVariable variable = null;
    public Variables variables;

    /**
     * The terms of a row, each a variable with its coefficient.
     */
    public interface Variables {
        int size();

        LinearVariable getVariable(int i);

        float getValueAt(int index);

        float valueOf(LinearVariable variable);

        boolean contains(LinearVariable variable);

        void put(LinearVariable variable, float value);

        void add(LinearVariable variable, float value, boolean removeFromRow);

        float remove(LinearVariable variable, boolean removeFromRow);

        float substitute(EquationRow anotherRow, boolean removeFromRow);

        void divide(float v);

        void invert();

        void clear();
    }
}
