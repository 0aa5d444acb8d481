/*
 * Pairs a signature (license key, product, event type) with an event count that mergeWith
 * increases. Equality and hashing use both the signature and the current count.
 */
package com.itextpdf.licensing.base.reporting.volume;

import java.util.Objects;

/**
 * Volume event details (signature and count).
 */
public class VolumeData {
    private final VolumeDataSignature signature;
    /**
     * Not final because mergeWith adds to it. Since hashCode depends on it, an instance kept in a
     * hash-based or comparator-ordered collection should not be merged while stored there.
     */
    private long count;

    // region VolumeEvent
    public VolumeData(final VolumeDataSignature signature,
                      long count) {
        this.signature = signature;
        this.count = count;
    }
    // endregion

    // region Object overrides
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final VolumeData that = (VolumeData) o;

        return Objects.equals(getSignature(), that.getSignature())
                && Objects.equals(getCount(), that.getCount());
    }

    @Override
    public int hashCode() {
        int result = (getSignature() != null
                ? getSignature().hashCode()
                : 0);
        // Folds the 64-bit count into an int by XOR-ing its high and low halves, as Long.hashCode
        // does; for a count of 5 the term is 5.
        result = 31 * result + (int) (getCount() ^ (getCount() >>> 32));
        return result;
    }
    // endregion

    // region Getters
    public final long getCount() {
        return count;
    }

    public String getEventType() {
        return getSignature().getEventType();
    }

    public String getLicenseFileKey() {
        return getSignature().getLicenseFileKey();
    }

    public String getProductName() {
        return getSignature().getProductName();
    }

    public final VolumeDataSignature getSignature() {
        return signature;
    }
    // endregion

    // region Methods
    public void mergeWith(final VolumeData volumeData) {
        // Only this object's count grows, e.g. 2 merged with 3 gives 5, and the argument is left
        // unchanged. The signatures are not compared here; the cache calls this only for entries
        // with equal signatures.
        count += volumeData.getCount();
    }
    // endregion
}
