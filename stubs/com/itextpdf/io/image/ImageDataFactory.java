// Stands in for iText 7 com.itextpdf.io.image.ImageDataFactory (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5,
// which reads images through javax.imageio, used here for the pixel size.
package com.itextpdf.io.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ImageDataFactory {

    public static ImageData create(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw new IllegalArgumentException("Image type not supported");
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return new ImageData(bytes, reader.getWidth(0), reader.getHeight(0));
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
