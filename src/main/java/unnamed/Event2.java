package unnamed;

/**
 * One event of a pull-parsed XML stream.
 */
public interface Event2 {
}
