package unnamed;

/**
 * The value or namespace context an XML event or reader carries.
 */
public interface Value2 {
}
