/*
 * Registers name-value pairs and lists the names found for a given value.
 */
package unnamed;

import java.util.List;

public interface ResultRegistry {

    void register(NameValuePair2 pair);

    List<String> findNames(String value);

}
