// Stands in for iText licensing-base's com.itextpdf.licensing.base.reporting.ILicenseServer (not
// served): a licence server's left limits, health and usage reports.
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.licensing.base.reporting.serverstatus.LicenseServerHealthStatus;
import com.itextpdf.licensing.base.reporting.volume.ProductUsage;

import java.util.List;

public interface ILicenseServer {
    List<ProductLimitsResponse> getRemainingEvents(List<ProductLimitsRequest> requestList);

    LicenseServerHealthStatus healthCheck();

    boolean write(List<ProductUsage> data);
}
