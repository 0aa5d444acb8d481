// Stands in for iText licensing-base's com.itextpdf.licensing.base.util.LimitsUtils (not served):
// the request for a licence file's limits that have an initial value (none, no request), and the
// left limits of the server's answer.
package com.itextpdf.licensing.base.util;

import com.itextpdf.licensing.base.licensefile.LicenseFile;
import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.reporting.ProductLimitsRequest;
import com.itextpdf.licensing.base.reporting.ProductLimitsResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LimitsUtils {

    private LimitsUtils() {
    }

    public static ProductLimitsRequest prepareLeftLimitsRequest(LicenseFile licenseFile) {
        final Map<String, Long> limits = new LinkedHashMap<String, Long>();
        final Map<String, Limit> fileLimits = licenseFile.getLimits();
        if (fileLimits != null) {
            for (Map.Entry<String, Limit> entry : fileLimits.entrySet()) {
                if (entry.getValue() != null && entry.getValue().getInitialLimit() != null) {
                    limits.put(entry.getKey(), entry.getValue().getInitialLimit());
                }
            }
        }
        return limits.isEmpty() ? null
                : new ProductLimitsRequest(licenseFile.getKey(), licenseFile.getProduct(), limits);
    }

    public static Map<String, Long> getActualLimits(LicenseFile licenseFile, ProductLimitsResponse response) {
        return response.getLeftLimits();
    }
}
