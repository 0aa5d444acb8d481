// Stands in for iText licensing-base's com.itextpdf.licensing.base.LicenseFileService (not
// served): no licence file is ever loaded, so every lookup finds none.
package com.itextpdf.licensing.base;

import com.itextpdf.licensing.base.licensefile.LicenseFile;

import java.util.ArrayList;
import java.util.List;

public final class LicenseFileService {

    private LicenseFileService() {
    }

    public static List<LicenseFile> getLicenseFiles() {
        return new ArrayList<LicenseFile>();
    }

    public static LicenseFile getLicenseFileForProduct(String productName) {
        return null;
    }

    public static LicenseFile getSomeLoadedLicenseFileWithTryPreserveKey() {
        return null;
    }
}
