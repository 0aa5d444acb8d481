/*
 * Two shared Decision constants, each built from its own name string.
 */
package unnamed;

public final class Decisions {

    public static final Object NO_DECISION = new Decision("NO_DECISION");
    public static final Object RETRY_ATOMIC = new Decision("RETRY_ATOMIC");

}
