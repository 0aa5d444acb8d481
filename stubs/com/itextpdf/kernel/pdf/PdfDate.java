// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfDate (iText is AGPL).
package com.itextpdf.kernel.pdf;

import java.util.Calendar;

public class PdfDate {
    private final Calendar calendar;

    public PdfDate(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
