// Stands in for iText licensing-base's licence-file enum ReportingType (not served); the licensing
// files name none of its constants.
package com.itextpdf.licensing.base.licensefile;

public enum ReportingType {
}
