/*
 * Two-argument function type returning a result of type R.
 */
package unnamed;

public interface BiFunction<P1, P2, R> {
	R apply(P1 p1, P2 p2);
}
