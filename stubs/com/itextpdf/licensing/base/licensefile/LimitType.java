// Stands in for iText licensing-base's licence-file enum LimitType (not served); only the
// constants the licensing files name.
package com.itextpdf.licensing.base.licensefile;

public enum LimitType {
    forbidden,
    unlimited
}
