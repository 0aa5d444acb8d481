// Stands in for iText licensing-base's com.itextpdf.licensing.base.reporting.IReportingHandler
// (not served): the checks and reports ReportingHandler answers.
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.commons.actions.confirmations.ConfirmEvent;
import com.itextpdf.licensing.base.actions.LicenseITextProductEventProcessor;
import com.itextpdf.licensing.base.licensefile.LicenseFile;

import java.util.Map;

public interface IReportingHandler {
    void checkEvent(LicenseITextProductEventProcessor eventProcessor, String eventTypeName);

    Map<String, Long> getRemainingEvents(LicenseFile licenseFile);

    void reportEvent(ConfirmEvent reportableEvent);

    void updateReportingConfig();

    void updateReportingForProduct(String productName);
}
