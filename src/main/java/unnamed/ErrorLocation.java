package unnamed;

/**
 * Where in a document a DOM error happened.
 */
public interface ErrorLocation {
}
