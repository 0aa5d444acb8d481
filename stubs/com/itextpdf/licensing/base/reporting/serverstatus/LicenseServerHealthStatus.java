// Stands in for iText licensing-base's LicenseServerHealthStatus (not served): the constants the
// licensing files name.
package com.itextpdf.licensing.base.reporting.serverstatus;

public enum LicenseServerHealthStatus {
    HEALTHY,
    UNHEALTHY_ON_SERVER_SIDE,
    UNHEALTHY_ON_CLIENT_SIDE
}
