package unnamed;

/**
 * Base of the array helpers.
 */
public class ArraysBase {
}
