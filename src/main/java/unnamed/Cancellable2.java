/*
 * A deprecated contract that reports whether some work has been cancelled.
 */
package unnamed;

@Deprecated
public interface Cancellable2 {
    boolean isCancelled();
}
