/*
 * Immutable JSON-mapped record of per-event-type counters for one license key and product at one
 * event time. The constructor doubles as the Jackson creator, so it rejects null for any of the
 * four properties and copies the events map. Equality and hashing cover all four fields.
 */
package com.itextpdf.licensing.base.reporting.volume;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.itextpdf.commons.utils.MapUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Usage data for a specific {@link com.itextpdf.licensing.base.licensefile.LicenseFile} and product storing usage
 * data for the specific product.
 * <p>
 * To serialize/deserialize to/from string use {@link JsonUtil#serializeToString(Object)} and
 * {@link JsonUtil#deserializeFromString(String, Class)}.
 */
public final class ProductUsage {
    @JsonProperty("licenseKey")
    private final String licenseKey;
    @JsonProperty("productName")
    private final String productName;
    @JsonProperty("events")
    private final Map<String, Long> events;
    @JsonProperty("eventTime")
    private final String eventTime;

    /**
     * Checks run in parameter order, so when several arguments are null the message names the
     * first one, licenseKey.
     */
    public ProductUsage(@JsonProperty("licenseKey") String licenseKey,
                        @JsonProperty("productName") String productName,
                        @JsonProperty("events") Map<String, Long> events,
                        @JsonProperty("eventTime") String eventTime) {
        if (licenseKey == null) {
            throw new IllegalArgumentException("License file key can not be null.");
        }
        this.licenseKey = licenseKey;

        if (productName == null) {
            throw new IllegalArgumentException("Product name can not be null.");
        }
        this.productName = productName;

        if (events == null) {
            throw new IllegalArgumentException("Events can not be null.");
        }
        // The map is copied into an insertion-ordered map, so later changes to the caller's map do
        // not reach this object and the caller's iteration order is kept.
        this.events = new LinkedHashMap<>(events);

        if (eventTime == null) {
            throw new IllegalArgumentException("Event time can not be null.");
        }
        this.eventTime = eventTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ProductUsage.class != o.getClass()) {
            return false;
        }

        final ProductUsage product = (ProductUsage) o;

        return Objects.equals(licenseKey, product.licenseKey) &&
                Objects.equals(productName, product.productName) &&
                MapUtil.equals(events, product.events) &&
                Objects.equals(eventTime, product.eventTime);
    }

    public String getEventTime() {
        return eventTime;
    }

    /**
     * Read-only view over the internal copy; attempts to modify it throw
     * UnsupportedOperationException.
     */
    public Map<String, Long> getEvents() {
        return Collections.unmodifiableMap(events);
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Combines the three string fields with MapUtil's hash of the events, the same fields that
     * equals compares.
     */
    @Override
    public int hashCode() {
        return (31 * Objects.hash(
                licenseKey,
                productName,
                eventTime)) + (events != null ? MapUtil.getHashCode(events) : 0);
    }
}
