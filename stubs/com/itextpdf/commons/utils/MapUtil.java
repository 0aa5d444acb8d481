// Stands in for iText's com.itextpdf.commons.utils.MapUtil (iText is AGPL): the equality and hash
// of maps that the licensing files' value classes use, null-safe, by entries; a put that skips null.
package com.itextpdf.commons.utils;

import java.util.Map;
import java.util.Objects;

public final class MapUtil {

    private MapUtil() {
    }

    public static <K, V> boolean equals(Map<K, V> m1, Map<K, V> m2) {
        return Objects.equals(m1, m2);
    }

    public static <K, V> int getHashCode(Map<K, V> map) {
        return map == null ? 0 : map.hashCode();
    }

    public static <K, V> void putIfNotNull(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
