package unnamed;

/**
 * Something an indexed item points at.
 */
public interface Target<T> {
}
