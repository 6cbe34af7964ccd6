// Stand-in for iText's com.itextpdf.kernel.pdf.extgstate.PdfExtGState: a graphics state (fill opacity) as a PDFBox PDExtendedGraphicsState.
package com.itextpdf.kernel.pdf.extgstate;

import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

public class PdfExtGState {
    private final PDExtendedGraphicsState state = new PDExtendedGraphicsState();

    public PdfExtGState setFillOpacity(float fillOpacity) {
        state.setNonStrokingAlphaConstant(fillOpacity);
        return this;
    }

    public PdfExtGState setStrokeOpacity(float strokeOpacity) {
        state.setStrokingAlphaConstant(strokeOpacity);
        return this;
    }

    public PDExtendedGraphicsState toPdfBox() {
        return state;
    }
}
