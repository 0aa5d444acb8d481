package unnamed;

/**
 * The items a selection is made in.
 */
public interface ItemList {
}
