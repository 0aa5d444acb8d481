/*
 * Turns volume events into ProductUsage records for sending. Events are grouped by license key and
 * product through UsageKey, and within each group counts are summed per event type. LinkedHashMap
 * keeps first-seen order at both levels. A separate path builds a single health-check record, with
 * a count of one, for some loaded license file and the current product. Both paths end in
 * aggregateUsages, which stamps each record with the same time string.
 */
package com.itextpdf.licensing.base.reporting.volume;

import com.itextpdf.commons.utils.SystemUtil;
import com.itextpdf.licensing.base.LicenseFileService;
import com.itextpdf.licensing.base.LicenseKeyProductData;
import com.itextpdf.licensing.base.exceptions.LicenseKeyException;
import com.itextpdf.licensing.base.licensefile.LicenseFile;
import com.itextpdf.licensing.base.util.PortingUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class VolumeDataAggregator {

    private static final String HEALTH_CHECK_EVENT_TYPE = "volume-health-check";

    private VolumeDataAggregator() {
        // Empty constructor.
    }

    /**
     * Builds one ProductUsage per group, all stamped with the given time. ProductUsage throws
     * IllegalArgumentException if a group's license key or product name is null.
     */
    private static List<ProductUsage> aggregateUsages(final Map<UsageKey, Map<String, Long>> accumulators,
                                                      final String dateTime) {
        final List<ProductUsage> result = new ArrayList<>(accumulators.size());
        for (Map.Entry<UsageKey, Map<String, Long>> entry : accumulators.entrySet()) {
            final ProductUsage useEvent = new ProductUsage(entry.getKey().getLicenseFileKey(),
                    entry.getKey().getProductName(),
                    entry.getValue(),
                    dateTime);
            result.add(useEvent);
        }
        return result;
    }

    /**
     * Null or empty input yields an empty mutable list rather than null. For events (K, P, open,
     * 1), (K, P, open, 2) and (K, P, close, 1), the result is one record for K and P with events
     * {open=3, close=1}.
     */
    public static List<ProductUsage> aggregateVolumeEvents(final List<VolumeData> volumeEvents) {
        if (volumeEvents == null || volumeEvents.isEmpty()) {
            return new ArrayList<>();
        }

        final Map<UsageKey, Map<String, Long>> accumulators = new LinkedHashMap<>();
        for (VolumeData volumeEvent : volumeEvents) {
            final UsageKey key = new UsageKey(volumeEvent.getLicenseFileKey(), volumeEvent.getProductName());
            Map<String, Long> eventsCounter = accumulators.get(key);
            if (eventsCounter == null) {
                // The assignment inside put both stores the new counter map and keeps the local
                // reference for the update below.
                accumulators.put(key, eventsCounter = new LinkedHashMap<>());
            }
            final String eventType = volumeEvent.getEventType();
            Long eventCountValue = eventsCounter.get(eventType);
            if (eventCountValue == null) {
                eventCountValue = 0L;
            }
            eventsCounter.put(eventType, eventCountValue + volumeEvent.getCount());
        }

        return aggregateUsages(accumulators, getCurrentTimeForSendUsage());
    }

    /**
     * Requires a loaded license file; without one, LicenseKeyException propagates before any
     * record is built.
     */
    public static List<ProductUsage> createHealthCheckUsage(final String currentDateTime) {
        final Map<UsageKey, Map<String, Long>> accumulators = new LinkedHashMap<>();
        final Map<String, Long> eventsCounter = new LinkedHashMap<>();
        final long healthCheckEventCount = 1L;
        eventsCounter.put(HEALTH_CHECK_EVENT_TYPE, healthCheckEventCount);

        final String licenseFileKey = getSomeLoadedLicenseFileKey();
        final String productName = LicenseKeyProductData.getInstance().getProductName();

        final UsageKey key = new UsageKey(licenseFileKey, productName);
        accumulators.put(key, eventsCounter);

        return aggregateUsages(accumulators, currentDateTime);
    }

    public static String getCurrentTimeForSendUsage() {
        return PortingUtils.getUtcTimestamp(SystemUtil.getRelativeTimeMillis());
    }

    /**
     * Fails fast when no license file is loaded, instead of passing a null key on to ProductUsage.
     */
    private static String getSomeLoadedLicenseFileKey() {
        final LicenseFile licenseFile = LicenseFileService.getSomeLoadedLicenseFileWithTryPreserveKey();

        if (licenseFile == null) {
            //license file not found. Probably license file not loaded.
            throw new LicenseKeyException("License file not loaded.");
        }

        return licenseFile.getKey();
    }

    /**
     * Key grouping event counters by the {@code licenseKey + productName} value.
     * This means that consumption data for a particular product is specific to a particular license file.
     */
    public static final class UsageKey {
        private final String licenseFileKey;
        private final String productName;

        public UsageKey(final String licenseFileKey, final String productName) {
            this.licenseFileKey = licenseFileKey;
            this.productName = productName;
        }

        /**
         * Compares both fields in a null-tolerant way, consistent with hashCode, so UsageKey works
         * as a LinkedHashMap key for grouping.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || UsageKey.class != o.getClass()) {
                return false;
            }

            final UsageKey licenseData = (UsageKey) o;

            return Objects.equals(licenseFileKey, licenseData.licenseFileKey) &&
                    Objects.equals(productName, licenseData.productName);
        }

        public String getLicenseFileKey() {
            return licenseFileKey;
        }

        public String getProductName() {
            return productName;
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    licenseFileKey,
                    productName);
        }
    }
}
