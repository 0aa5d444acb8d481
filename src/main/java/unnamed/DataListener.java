package unnamed;

/**
 * Receives the data events of a DOM document.
 */
public interface DataListener {
}
