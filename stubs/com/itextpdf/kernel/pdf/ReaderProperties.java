// Stands in for iText 7 com.itextpdf.kernel.pdf.ReaderProperties (iText is AGPL); no reader options are used.
package com.itextpdf.kernel.pdf;

public class ReaderProperties {
}
