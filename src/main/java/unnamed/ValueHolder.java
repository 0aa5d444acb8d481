package unnamed;

/**
 * Holds a value.
 */
public interface ValueHolder {

  /**
   * The interface itself sets no rule on null values.
   */
  Value getValue();

  void setValue(final Value value);
}
