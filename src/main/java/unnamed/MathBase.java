package unnamed;

/**
 * Base of the number helpers.
 */
public class MathBase {
}
