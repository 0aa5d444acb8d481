package unnamed;

/**
 * A response a parser is told about.
 */
public interface Response {
}
