/*
 * A generic callback that produces a value of type R each time get is called.
 */
package unnamed;

public interface Supplier<R> {
    R get();
}
