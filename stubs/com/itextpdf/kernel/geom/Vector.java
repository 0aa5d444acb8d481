// Stands in for iText 7 com.itextpdf.kernel.geom.Vector (iText is AGPL): a point of a text baseline.
package com.itextpdf.kernel.geom;

public class Vector {
    private final float[] values;

    public Vector(float x, float y, float z) {
        values = new float[]{x, y, z};
    }

    public float get(int index) {
        return values[index];
    }
}
