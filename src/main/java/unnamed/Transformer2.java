package unnamed;

/**
 * Marker interface parameterized by an input type and an output type.
 */
public interface Transformer2<I, O> {

}
