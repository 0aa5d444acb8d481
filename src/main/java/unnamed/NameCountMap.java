/*
 * Wraps a public, mutable map from string names to integer counts.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class NameCountMap {

    public Map<String, Integer> counts = new HashMap<String, Integer>();

    public NameCountMap() {

    }

}
