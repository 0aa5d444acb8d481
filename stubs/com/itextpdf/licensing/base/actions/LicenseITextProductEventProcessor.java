// Stands in for iText licensing-base's LicenseITextProductEventProcessor (not served): the
// processor of one product's events; with no licence to be had, updating the licence finds none.
package com.itextpdf.licensing.base.actions;

public class LicenseITextProductEventProcessor {
    private final String productName;

    public LicenseITextProductEventProcessor(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void tryToUpdateCurrentLicense() {
        // No licence file is ever loaded (LicenseFileService), so there is none to update to.
    }
}
