// Stand-in for Radaee PDF's com.radaee.pdf.Global (commercial native renderer): only the members the app calls.
package com.radaee.pdf;

public class Global {

    public static void setAnnotTransparency(int color) {
    }

    public static float sqrtf(float v) {
        return (float) Math.sqrt(v);
    }

    /**
     * ToDIBPoint: page point to bitmap point.
     */
    public static void b(Matrix mat, float[] in, float[] out) {
        out[0] = in[0] * mat.sx + mat.x0;
        out[1] = in[1] * mat.sy + mat.y0;
    }

    /**
     * ToPDFPoint: bitmap point to page point.
     */
    public static void c(Matrix mat, float[] in, float[] out) {
        out[0] = (in[0] - mat.x0) / mat.sx;
        out[1] = (in[1] - mat.y0) / mat.sy;
    }
}
