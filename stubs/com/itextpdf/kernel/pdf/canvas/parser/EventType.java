// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.parser.EventType (iText is AGPL).
package com.itextpdf.kernel.pdf.canvas.parser;

public enum EventType {
    RENDER_TEXT
}
