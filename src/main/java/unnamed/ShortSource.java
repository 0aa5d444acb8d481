package unnamed;

/**
 * A node filter's input.
 */
public interface ShortSource {
}
