// Stands in for iText licensing-base's com.itextpdf.licensing.base.LicenseKeyProductData (not
// served): the name the licence-key library reports its own events under.
package com.itextpdf.licensing.base;

public final class LicenseKeyProductData {
    private static final LicenseKeyProductData INSTANCE = new LicenseKeyProductData();

    private LicenseKeyProductData() {
    }

    public static LicenseKeyProductData getInstance() {
        return INSTANCE;
    }

    public String getProductName() {
        return "licensing-base";
    }
}
