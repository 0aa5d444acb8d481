// Stands in for iText licensing-base's LicenseKeyReportingConfigurer (not served): keeps the
// event reporting settings of the licence file in use (null when none).
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.licensing.base.licensefile.EventReporting;

final class LicenseKeyReportingConfigurer {
    private static volatile EventReporting licenseData;

    private LicenseKeyReportingConfigurer() {
    }

    public static void updateLicenseData(EventReporting eventReporting) {
        licenseData = eventReporting;
    }
}
