package unnamed;

/**
 * Something whose size is asked for.
 */
public interface SizedItem {
}
