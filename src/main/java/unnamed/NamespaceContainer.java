/*
 * Event type that exposes a qualified name and an iterator over its namespaces.
 */
package unnamed;

import java.util.Iterator;

public interface NamespaceContainer extends Event2 {
    javax.xml.namespace.QName getName();

    Iterator getNamespaces();
}
