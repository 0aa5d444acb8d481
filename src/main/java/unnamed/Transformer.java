/*
 * Maps one Transformable to another through a single transform method.
 */
package unnamed;

public interface Transformer {

    Transformable transform(Transformable source);

}
