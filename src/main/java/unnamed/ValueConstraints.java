package unnamed;

/**
 * The input limits of a form field.
 */
public interface ValueConstraints {
    Integer getMaxLength();

    Integer getRows();

    boolean isNumeric();
}
