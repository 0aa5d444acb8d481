/*
 * A generic single-method mapping from a T input to a C result.
 */
package unnamed;

public interface Converter<T, C> {
	C convert(T object);
}
