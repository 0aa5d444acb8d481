package unnamed;

/** Parses a type from a {@link String} source code representation. */
public interface Parser<I> {

  /**
   * Parses the {@code source}.
   *
   * @param source the input data.
   * @return The parsed type from the input data.
   */
  I parse(String source);
}
