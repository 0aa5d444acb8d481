// Stands in for iText licensing-base's licence-file ProductVersion (not served): the licensing
// files only copy and compare it, so it holds nothing and all its copies are equal.
package com.itextpdf.licensing.base.licensefile;

public final class ProductVersion {

    public ProductVersion copy() {
        return new ProductVersion();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && ProductVersion.class == o.getClass();
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
