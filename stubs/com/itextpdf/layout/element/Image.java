// Stand-in for iText's com.itextpdf.layout.element.Image: an image with its scaled size and, optionally, a fixed page and position.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

public class Image implements ILeafElement {
    private final ImageData data;
    private float scaledWidth;
    private float scaledHeight;
    private int fixedPage;
    private float fixedLeft;
    private float fixedBottom;

    public Image(ImageData data) {
        this.data = data;
        this.scaledWidth = data.getWidth();
        this.scaledHeight = data.getHeight();
    }

    public ImageData getImageData() {
        return data;
    }

    public float getImageWidth() {
        return data.getWidth();
    }

    public float getImageHeight() {
        return data.getHeight();
    }

    public float getImageScaledWidth() {
        return scaledWidth;
    }

    public float getImageScaledHeight() {
        return scaledHeight;
    }

    /** Scales to the largest size that fits in width x height, keeping the aspect ratio. */
    public Image scaleToFit(float width, float height) {
        float scale = Math.min(width / data.getWidth(), height / data.getHeight());
        scaledWidth = data.getWidth() * scale;
        scaledHeight = data.getHeight() * scale;
        return this;
    }

    /** pageNumber is 1-based; left and bottom are the lower-left corner in points. */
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
}
