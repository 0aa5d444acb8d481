/*
 * Marker interface adding nothing to Serializable; implementors become serializable.
 */
package unnamed;

import java.io.Serializable;

public interface Persistable extends Serializable {
}
