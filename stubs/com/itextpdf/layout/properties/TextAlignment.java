// Stands in for iText 7 com.itextpdf.layout.properties.TextAlignment (iText is AGPL).
package com.itextpdf.layout.properties;

public enum TextAlignment {
    LEFT, CENTER
}
