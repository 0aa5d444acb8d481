// Stands in for iText 7 com.itextpdf.layout.properties.UnitValue (iText is AGPL).
package com.itextpdf.layout.properties;

public class UnitValue {
    private final float value;

    public UnitValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
