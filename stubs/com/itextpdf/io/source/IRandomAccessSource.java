// Stands in for iText 7 com.itextpdf.io.source.IRandomAccessSource (iText is AGPL): the bytes of a PDF.
package com.itextpdf.io.source;

public interface IRandomAccessSource {
    byte[] getBytes();
}
