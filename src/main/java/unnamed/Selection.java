package unnamed;

/**
 * What a list has selected.
 */
public interface Selection {
}
