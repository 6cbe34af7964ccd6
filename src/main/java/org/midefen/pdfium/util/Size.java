package org.midefen.pdfium.util;

/**
 * Width and height of a page in pixels at the dpi it was measured with.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
