package com.itextpdf.licensing.base.reporting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.itextpdf.commons.utils.MapUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Immutable answer for one product. It holds remaining counts per event, which may be zero or
 * negative. The Jackson annotations map the fields to "licenseKey", "productName" and
 * "leftLimits".
 */
public final class ProductLimitsResponse {
    @JsonProperty("licenseKey")
    private final String licenseKey;
    @JsonProperty("productName")
    private final String productName;
    @JsonProperty("leftLimits")
    private final Map<String, Long> leftLimits;

    /**
     * Creates a new {@link ProductLimitsResponse} instance.
     *
     * @param licenseKey
     *            is the license key for the product specified by {@code productName}.
     * @param productName
     *            is the name of the product.
     * @param leftLimits
     *            is the remaining license limits for the product.
     *
     * @throws IllegalArgumentException
     *             If {@code licenseKey} or {@code productName} or {@code leftLimits} is {@code null}.
     */
    public ProductLimitsResponse(@JsonProperty("licenseKey") String licenseKey,
            @JsonProperty("productName") String productName,
            @JsonProperty("leftLimits") Map<String, Long> leftLimits) {
        if (licenseKey == null) {
            throw new IllegalArgumentException("License file key can not be null.");
        }
        this.licenseKey = licenseKey;

        if (productName == null) {
            throw new IllegalArgumentException("Product name can not be null.");
        }
        this.productName = productName;

        if (leftLimits == null) {
            throw new IllegalArgumentException("Left limits can not be null.");
        }
        // Copied in insertion order, so the caller's map can change later without altering this
        // response.
        this.leftLimits = new LinkedHashMap<String, Long>();
        for (Map.Entry<String, Long> entry: leftLimits.entrySet()) {
            this.leftLimits.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ProductLimitsResponse that = (ProductLimitsResponse) other;

        // Equality uses the same three fields that hashCode combines, which keeps the two
        // consistent.
        return Objects.equals(licenseKey, that.licenseKey) && Objects.equals(productName, that.productName) &&
                MapUtil.equals(leftLimits, that.leftLimits);
    }

    /**
     * Gets the remaining license limits for the product.
     *
     * @return the remaining license limits for the product.
     */
    public Map<String, Long> getLeftLimits() {
        return Collections.unmodifiableMap(leftLimits);
    }

    /**
     * Gets the license key for the product.
     *
     * @return the license key for the product.
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Gets the name of the product
     *
     * @return the name of the product.
     */
    public String getProductName() {
        return productName;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(licenseKey, productName);
        // The leftLimits field is never null after construction. The check only guards the hash
        // computation.
        result = 31 * result + (leftLimits != null ? MapUtil.getHashCode(leftLimits) : 0);
        return result;
    }
}
