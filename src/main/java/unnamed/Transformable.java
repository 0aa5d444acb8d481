package unnamed;

/**
 * Something a transformer turns into another.
 */
public interface Transformable {
}
