package unnamed;

/**
 * Represents parsing modes.
 */
public enum ParseMode {
  /**
   * Any switch over this enum must handle a new constant.
   */
  STRICT, LENIENT
}
