/*
 * Value object for the (license key, product name, event type) triple that identifies a
 * VolumeData. It serves as a hash-map key, so equals and hashCode both cover all three fields and
 * tolerate null.
 */
package com.itextpdf.licensing.base.reporting.volume;

import java.util.Objects;

/**
 * A signature of the {@link VolumeData} object.
 * <p>
 * The signature contains the subset of volume data attributes that
 * is enough to uniquely identify the {@link VolumeData} instance.
 */
public final class VolumeDataSignature {

    private final String licenseFileKey;
    private final String productName;
    private final String eventType;

    public VolumeDataSignature(String licenseFileKey,
                               String productName,
                               String eventType) {
        this.licenseFileKey = licenseFileKey;
        this.productName = productName;
        this.eventType = eventType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || VolumeDataSignature.class != o.getClass()) {
            return false;
        }

        final VolumeDataSignature signature = (VolumeDataSignature) o;

        // A null field equals only null, which matches the 0 that hashCode uses for null fields.
        return Objects.equals(licenseFileKey, signature.licenseFileKey)
                && Objects.equals(productName, signature.productName)
                && Objects.equals(eventType, signature.eventType);

    }

    public String getEventType() {
        return eventType;
    }

    public String getLicenseFileKey() {
        return licenseFileKey;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31, using 0 for nulls: all three null gives 0,
        // and only eventType "a" set gives 97.
        int result = (licenseFileKey != null
                ? licenseFileKey.hashCode()
                : 0);
        result = 31 * result + (productName != null
                ? productName.hashCode()
                : 0);
        result = 31 * result + (eventType != null
                ? eventType.hashCode()
                : 0);
        return result;
    }
}
