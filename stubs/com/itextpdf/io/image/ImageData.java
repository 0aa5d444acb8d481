// Stands in for iText 7 com.itextpdf.io.image.ImageData (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.io.image;

public class ImageData {
    private final byte[] data;
    private final float width;
    private final float height;

    ImageData(byte[] data, float width, float height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
