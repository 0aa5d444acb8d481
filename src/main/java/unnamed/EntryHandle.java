package unnamed;

/**
 * A node a document store finds or creates.
 */
public interface EntryHandle extends XmlNode {
}
