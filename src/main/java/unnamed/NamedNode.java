package unnamed;

import java.util.Iterator;

/**
 * Simple read-only view of a named node.
 */
public interface NamedNode extends Identifiable {
    /**
     * Provides the value of this node.
     */
    Value2 getValue();

    /**
     * Provides an iterator of attributes
     */
    Iterator getAttributes();

    /**
     * Provides the name of this node.
     */
    javax.xml.namespace.QName getName();

    /**
     * Provides an iterator of namespaces
     */
    Iterator getNamespaces();

}
