package unnamed;

/**
 * Type of a function taking six arguments.
 *
 * @param <P1> the first argument type
 * @param <P2> the second argument type
 * @param <P3> the third argument type
 * @param <P4> the fourth argument type
 * @param <P5> the fifth argument type
 * @param <P6> the sixth argument type
 * @param <R> the return type
 */
public interface Function6<P1, P2, P3, P4, P5, P6, R> {
}
