/*
 * An immutable, JSON-mapped request that names a license key, a product and its event limits.
 * LimitsUtils builds these for LimitManager, and an ILicenseServer answers them. Equality and
 * hashing cover all three fields.
 */
package com.itextpdf.licensing.base.reporting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.itextpdf.commons.utils.MapUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class ProductLimitsRequest {
    @JsonProperty("licenseKey")
    private final String licenseKey;
    @JsonProperty("productName")
    private final String productName;
    @JsonProperty("limits")
    private final Map<String, Long> limits;

    /**
     * Each argument is checked for null in field order and rejected with IllegalArgumentException,
     * so a missing licenseKey is reported first when several are missing.
     */
    public ProductLimitsRequest(@JsonProperty("licenseKey") String licenseKey,
            @JsonProperty("productName") String productName,
            @JsonProperty("limits") Map<String, Long> limits) {
        if (licenseKey == null) {
            throw new IllegalArgumentException("License file key can not be null.");
        }
        this.licenseKey = licenseKey;
        if (productName == null) {
            throw new IllegalArgumentException("Product name can not be null.");
        }
        this.productName = productName;
        if (limits == null) {
            throw new IllegalArgumentException("Limits can not be null.");
        }
        // The limits are copied into a LinkedHashMap, so later changes to the caller's map do not
        // reach this request, and iteration keeps the order of the caller's entries.
        this.limits = new LinkedHashMap<String, Long>();
        for (Map.Entry<String, Long> entry: limits.entrySet()) {
            this.limits.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ProductLimitsRequest that = (ProductLimitsRequest) other;

        return Objects.equals(licenseKey, that.licenseKey) && Objects.equals(productName, that.productName) &&
                MapUtil.equals(limits, that.limits);
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * A read-only view over the internal copy; LocalFileLicenseServer treats its "default" key as
     * the fallback limit.
     */
    public Map<String, Long> getLimits() {
        return Collections.unmodifiableMap(limits);
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(licenseKey, productName);
        // Built from the same fields as equals, using MapUtil for the map, so equal requests hash
        // alike.
        result = 31 * result + (limits != null ? MapUtil.getHashCode(limits) : 0);
        return result;
    }
}
