// Stand-in for Radaee PDF's com.radaee.pdf.BMP (commercial native renderer): the android Bitmap that a
// page is drawn into.
package com.radaee.pdf;

import android.graphics.Bitmap;

public class BMP {
    Bitmap bmp;

    /**
     * Create: wraps the bitmap.
     */
    public void a(Bitmap bmp) {
        this.bmp = bmp;
    }
}
