// Stands in for iText licensing-base's com.itextpdf.licensing.base.util.CollectionUtil (not
// served): read-only map views.
package com.itextpdf.licensing.base.util;

import java.util.Collections;
import java.util.Map;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static <K, V> Map<K, V> unmodifiableMap(Map<K, V> map) {
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> emptyMap() {
        return Collections.emptyMap();
    }
}
