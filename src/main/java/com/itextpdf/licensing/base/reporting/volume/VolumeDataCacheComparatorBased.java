/*
 * Keeps at most one VolumeData per signature. A HashMap finds the stored entry for a signature,
 * and a TreeSet ordered by the supplied comparator decides the order in which retrieveNext hands
 * entries out. Both structures must hold the same entries, so each method updates them together.
 */
package com.itextpdf.licensing.base.reporting.volume;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * An order-based cache of volume data events.
 * <p>
 * The source volume data events are grouped by the signature to represent a single volume data event
 * with the total counter of the event.
 */
public final class VolumeDataCacheComparatorBased {

    private final Map<VolumeDataSignature, VolumeData> map;
    private final Set<VolumeData> orderedCache;

    // region VolumeDataCacheComparatorBased
    public VolumeDataCacheComparatorBased(Comparator<VolumeData> volumeDataComparator) {
        map = new HashMap<>();
        orderedCache = new TreeSet<>(volumeDataComparator);
    }
    // endregion

    // region Cache
    public List<VolumeData> clear() {
        // The result comes in HashMap order, not comparator order.
        final List<VolumeData> result = new ArrayList<>(map.values());
        map.clear();
        orderedCache.clear();
        return result;
    }

    public void put(final VolumeData volumeData) {
        if (volumeData != null) {
            // The older entry leaves the TreeSet before the new one is changed, and the merged
            // total is set before insertion, so no entry changes while it sits in the set.
            // Example: stored count 2 and new count 3 leave one entry of count 5.
            final VolumeData prevVolumeData = map.put(volumeData.getSignature(), volumeData);
            if (prevVolumeData != null) {
                orderedCache.remove(prevVolumeData);
                volumeData.mergeWith(prevVolumeData);
            }
            orderedCache.add(volumeData);
        }
    }

    public void putAll(final List<VolumeData> volumeDataList) {
        for (VolumeData volumeData : volumeDataList) {
            put(volumeData);
        }
    }

    public List<VolumeData> retrieveAll() {
        final List<VolumeData> result = new ArrayList<>();
        for (VolumeData volumeData = retrieveNext();
             volumeData != null;
             volumeData = retrieveNext()) {
            result.add(volumeData);
        }
        return result;
    }

    /**
     * Returns right after removing, so the iterator is never advanced over the modified set;
     * returns null once the cache is empty.
     */
    public VolumeData retrieveNext() {
        for (VolumeData volumeData : orderedCache) {
            if (volumeData != null) {
                map.remove(volumeData.getSignature());
                orderedCache.remove(volumeData);
                return volumeData;
            }
        }
        return null;
    }
    // endregion
}
