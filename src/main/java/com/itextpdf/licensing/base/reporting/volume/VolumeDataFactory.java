/*
 * Builds a VolumeData with a count of one for each incoming product event, using the key of the
 * license file for the event's product. Signatures are interned: equal (license key, product,
 * event type) triples reuse one VolumeDataSignature from a map. A single reusable CacheBuffer
 * serves as the lookup key, so a cache hit allocates no new key.
 */
package com.itextpdf.licensing.base.reporting.volume;

import com.itextpdf.commons.actions.AbstractProductProcessITextEvent;
import com.itextpdf.licensing.base.LicenseFileService;
import com.itextpdf.licensing.base.licensefile.LicenseFile;

import java.util.HashMap;
import java.util.Map;

/**
 * A factory to create volume data events based on the source event.
 */
public class VolumeDataFactory {

    private final CacheBuffer buffer;

    private final Map<CacheBuffer, VolumeDataSignature> cache;
    {
        buffer = new CacheBuffer("", "", "");
        cache = new HashMap<>();
    }

    private VolumeDataSignature createSignature(final String licenseFileKey,
                                                final AbstractProductProcessITextEvent source) {
        // The shared buffer is overwritten on each call, so filling it, looking up and inserting
        // must all happen under one lock.
        synchronized (buffer) {
            buffer.licenseFileKey = ensureNotNull(licenseFileKey);
            buffer.productName = ensureNotNull(source.getProductName());
            buffer.eventType = ensureNotNull(source.getEventType());
            VolumeDataSignature result = cache.get(buffer);
            if (result == null) {
                // The stored key is a copy, because the buffer itself is overwritten by the next
                // call and would change the map entry's key.
                cache.put(new CacheBuffer(buffer),
                        result = new VolumeDataSignature(buffer.licenseFileKey,
                                buffer.productName,
                                buffer.eventType));
            }
            return result;
        }
    }

    /**
     * Turns null into the empty string so that CacheBuffer's equals and hashCode, which call
     * methods directly on the fields, do not throw.
     */
    private static String ensureNotNull(final String value) {
        return value == null ? "" : value;
    }

    //region Factory
    public VolumeData create(final AbstractProductProcessITextEvent source) {
        final LicenseFile correspondingProductLicense = LicenseFileService.getLicenseFileForProduct(source.getProductName());
        // If no license file exists for the product, the key is null, and it becomes the empty
        // string in the signature.
        final String licenseFileKey = correspondingProductLicense == null ? null : correspondingProductLicense.getKey();
        final VolumeDataSignature signature = createSignature(licenseFileKey, source);
        return new VolumeData(signature, 1);
    }
    //endregion

    //region Internal helpers
    public static class CacheBuffer {
        /**
         * Fields are mutable so the one lookup buffer can be refilled on each call.
         */
        public String licenseFileKey;
        public String productName;
        public String eventType;

        public CacheBuffer(final CacheBuffer c) {
            this(c.licenseFileKey, c.productName, c.eventType);
        }

        public CacheBuffer(final String licenseFileKey,
                           final String productName,
                           final String eventType) {
            this.licenseFileKey = licenseFileKey;
            this.productName = productName;
            this.eventType = eventType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final CacheBuffer that = (CacheBuffer) o;

            return licenseFileKey.equals(that.licenseFileKey) &&
                    productName.equals(that.productName) &&
                    eventType.equals((that.eventType));
        }

        @Override
        public int hashCode() {
            int result = licenseFileKey.hashCode();
            result = 31 * result + productName.hashCode();
            result = 31 * result + eventType.hashCode();
            return result;
        }
    }
    //endregion
}
