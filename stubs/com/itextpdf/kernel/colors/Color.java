// Stand-in for iText's com.itextpdf.kernel.colors.Color: a fill colour the PDFBox drawing code sets on a content stream.
package com.itextpdf.kernel.colors;

import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

public abstract class Color {
    protected final float[] colorValue;

    protected Color(float[] colorValue) {
        this.colorValue = colorValue;
    }

    public float[] getColorValue() {
        return colorValue.clone();
    }

    /** Sets this colour as the fill and stroke colour of the stream. */
    public abstract void apply(PDPageContentStream stream) throws IOException;

    public static DeviceCmyk convertRgbToCmyk(DeviceRgb rgb) {
        float r = rgb.colorValue[0], g = rgb.colorValue[1], b = rgb.colorValue[2];
        float k = 1 - Math.max(r, Math.max(g, b));
        if (k >= 1f) {
            return new DeviceCmyk(0f, 0f, 0f, 1f);
        }
        return new DeviceCmyk((1 - r - k) / (1 - k), (1 - g - k) / (1 - k), (1 - b - k) / (1 - k), k);
    }
}
