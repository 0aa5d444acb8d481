package unnamed;

/**
 * What a true or false result means is left to each implementation.
 */
public interface Cancelable {

    /**
     * Attempts to cancel execution of this cancelable operation.
     */
    boolean cancel();
}
