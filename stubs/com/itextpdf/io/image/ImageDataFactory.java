// Stand-in for iText's com.itextpdf.io.image.ImageDataFactory: reads the size of an encoded image (JPEG, PNG, ...) with javax.imageio.
package com.itextpdf.io.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ImageDataFactory {
    private ImageDataFactory() {
    }

    public static ImageData create(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                // Unreadable bytes give IllegalArgumentException here, where iText throws its own
                // IO exception type.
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
            throw new IllegalArgumentException("Cannot read image", e);
        }
    }
}
