package unnamed;

/**
 * An item an XML event reader hands out.
 */
public interface Identifiable {
}
