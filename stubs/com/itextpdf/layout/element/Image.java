// Stands in for iText 7 com.itextpdf.layout.element.Image (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

public class Image {
    private final ImageData imageData;
    private float width;
    private float height;
    private int fixedPage;
    private float fixedLeft;
    private float fixedBottom;

    public Image(ImageData imageData) {
        this.imageData = imageData;
        this.width = imageData.getWidth();
        this.height = imageData.getHeight();
    }

    public Image scaleAbsolute(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Image setFixedPosition(int pageNumber, float left, float bottom) {
        this.fixedPage = pageNumber;
        this.fixedLeft = left;
        this.fixedBottom = bottom;
        return this;
    }

    public int getFixedPage() {
        return fixedPage;
    }

    public float getFixedLeft() {
        return fixedLeft;
    }

    public float getFixedBottom() {
        return fixedBottom;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public float getImageScaledWidth() {
        return width;
    }

    public float getImageScaledHeight() {
        return height;
    }
}
