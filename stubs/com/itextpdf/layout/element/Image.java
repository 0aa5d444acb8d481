// Stands in for iText 7 com.itextpdf.layout.element.Image (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

public class Image {
    private final ImageData imageData;
    private float width;
    private float height;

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
