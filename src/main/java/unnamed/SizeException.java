package unnamed;

/**
 * The size of an item could not be had.
 */
public class SizeException extends Exception {
}
