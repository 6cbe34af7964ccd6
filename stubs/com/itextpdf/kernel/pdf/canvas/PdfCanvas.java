// Stand-in for iText's com.itextpdf.kernel.pdf.canvas.PdfCanvas: graphics state operators written to the page's PDFBox content stream.
package com.itextpdf.kernel.pdf.canvas;

import com.itextpdf.kernel.geom.AffineTransform;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.extgstate.PdfExtGState;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.util.Matrix;

public class PdfCanvas {
    private final PDPageContentStream stream;

    public PdfCanvas(PdfPage page) throws IOException {
        this.stream = page.getContentStream();
    }

    public PdfCanvas saveState() throws IOException {
        stream.saveGraphicsState();
        return this;
    }

    public PdfCanvas restoreState() throws IOException {
        stream.restoreGraphicsState();
        return this;
    }

    public PdfCanvas setExtGState(PdfExtGState state) throws IOException {
        stream.setGraphicsStateParameters(state.toPdfBox());
        return this;
    }

    public PdfCanvas concatMatrix(AffineTransform transform) throws IOException {
        stream.transform(new Matrix(transform.toAwt()));
        return this;
    }
}
