package unnamed;

/**
 * An element with a name, key, path and description, together with its schema and options.
 */
public interface NamedResource extends XmlNode {

    /**
     * Returns the key of the element.
     *
     * @return The key of the element.
     */
    String getKey();

    /**
     * Returns the path of the element.
     *
     * @return The path of the element.
     */
    String getPath();

    /**
     * Returns the name of the element.
     *
     * @return The name of the element.
     */
    String getName();

    /**
     * Returns the description of the element.
     *
     * @return The description of the element.
     */
    String getDescription();

    /**
     * Returns the schema of this named element.
     *
     * @return The schema of this named element.
     */
    org.w3c.dom.NamedNodeMap getSchema();

    /**
     * Returns the options specified for this element.
     *
     * @return The options of this element.
     */
    org.w3c.dom.NamedNodeMap getOptions();

}
