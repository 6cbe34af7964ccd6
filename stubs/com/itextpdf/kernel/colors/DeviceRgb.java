// Stand-in for iText's com.itextpdf.kernel.colors.DeviceRgb: an RGB colour (0..255 per channel).
package com.itextpdf.kernel.colors;

import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class DeviceRgb extends Color {
    public static final DeviceRgb BLACK = new DeviceRgb(0, 0, 0);
    public static final DeviceRgb WHITE = new DeviceRgb(255, 255, 255);

    public DeviceRgb(int r, int g, int b) {
        this(r / 255f, g / 255f, b / 255f);
    }

    public DeviceRgb(float r, float g, float b) {
        // Clips silently, where iText also logs a warning.
        super(new float[]{clip(r), clip(g), clip(b)});
    }

    private static float clip(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    @Override
    public void apply(PDPageContentStream stream) throws IOException {
        stream.setNonStrokingColor(colorValue[0], colorValue[1], colorValue[2]);
        stream.setStrokingColor(colorValue[0], colorValue[1], colorValue[2]);
    }
}
