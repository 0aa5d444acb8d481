// Stands in for iText licensing-base's licence-file enum Platform (not served); the licensing
// files name none of its constants.
package com.itextpdf.licensing.base.licensefile;

public enum Platform {
}
