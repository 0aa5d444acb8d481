/*
 * Parser that looks up values in a concurrent copy of a given map, lowercasing the key with the
 * root locale first.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CaseInsensitiveMap<I> implements Parser<I> {

    public final Map<String, I> map;

    public CaseInsensitiveMap(Map<String, I> m) {
        // The entries are copied into a ConcurrentHashMap, which rejects null keys and values.
        map = new ConcurrentHashMap<String, I>(m);
    }

    @Override
    public I parse(String key) {
        if (key == null) {
            return null;
        }
        // Keys in the source map are not changed, so they must already be lower case to be found;
        // e.g. parse("PDF") looks up "pdf".
        return map.get(key.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return map.toString();
    }

}
