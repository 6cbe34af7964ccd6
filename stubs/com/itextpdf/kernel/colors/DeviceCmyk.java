// Stand-in for iText's com.itextpdf.kernel.colors.DeviceCmyk: a CMYK colour (0..1 per component).
package com.itextpdf.kernel.colors;

import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class DeviceCmyk extends Color {
    public DeviceCmyk(float c, float m, float y, float k) {
        // Components aren't clipped to 0..1 here, unlike iText.
        super(new float[]{c, m, y, k});
    }

    @Override
    public void apply(PDPageContentStream stream) throws IOException {
        stream.setNonStrokingColor(colorValue[0], colorValue[1], colorValue[2], colorValue[3]);
        stream.setStrokingColor(colorValue[0], colorValue[1], colorValue[2], colorValue[3]);
    }
}
