// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.parser.data.IEventData (iText is AGPL).
package com.itextpdf.kernel.pdf.canvas.parser.data;

public interface IEventData {
}
