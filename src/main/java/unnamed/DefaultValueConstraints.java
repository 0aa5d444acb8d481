/*
 * Imposes no input limits: null max length and null rows mean unset, and input is not restricted
 * to numbers.
 */
package unnamed;

/**
 * No input limits.
 */
public class DefaultValueConstraints implements ValueConstraints {
    @Override
    public Integer getMaxLength() {
        return null;
    }

    @Override
    public Integer getRows() {
        return null;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }
}
