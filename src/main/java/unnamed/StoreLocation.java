package unnamed;

/**
 * A node a document store finds or creates.
 */
public interface StoreLocation extends XmlNode {
}
