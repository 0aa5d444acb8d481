package unnamed;

/**
 * A block of data read from a file.
 */
public class Block {
}
