package unnamed;

/**
 * A node a document store finds or creates.
 */
public interface StoreEntry extends XmlNode {
}
