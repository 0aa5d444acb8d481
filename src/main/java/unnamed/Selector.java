/*
 * Tests objects with matches and produces one with select.
 */
package unnamed;

public interface Selector<T> {

    public boolean matches(T object);

    public T select();
}
