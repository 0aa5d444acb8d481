// Stands in for iText licensing-base's LicenseServerFactoryKeeper (not served): no licence server
// is configured, so obtaining one refuses with LicenseKeyException.
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.licensing.base.exceptions.LicenseKeyException;

final class LicenseServerFactoryKeeper {
    private static final LicenseServerFactory FACTORY = new LicenseServerFactory();

    private LicenseServerFactoryKeeper() {
    }

    public static LicenseServerFactory getLicenseServerFactory() {
        return FACTORY;
    }

    static final class LicenseServerFactory {
        public ILicenseServer obtainConfiguredLicenseServer() {
            throw new LicenseKeyException("No licence server is configured.");
        }
    }
}
