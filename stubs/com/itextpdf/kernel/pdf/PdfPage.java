// Stand-in for iText's com.itextpdf.kernel.pdf.PdfPage: a PDFBox page with one content stream (appended after the page's own content) shared by PdfCanvas and the layout Document.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.Rectangle;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.util.Matrix;

public class PdfPage {
    final PdfDocument document;
    final PDPage page;
    private boolean ignoreRotation;
    private PDPageContentStream stream;

    PdfPage(PdfDocument document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    public PDPage getPdfBoxPage() {
        return page;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public Rectangle getPageSize() {
        PDRectangle box = page.getMediaBox();
        return new Rectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }

    public Rectangle getPageSizeWithRotation() {
        Rectangle box = getPageSize();
        if (page.getRotation() % 180 != 0) {
            return new Rectangle(box.getY(), box.getX(), box.getHeight(), box.getWidth());
        }
        return box;
    }

    public int getRotation() {
        return ((page.getRotation() % 360) + 360) % 360;
    }

    /** Content drawn after this call uses the page as it is displayed (rotated) for its coordinates. */
    public void setIgnorePageRotationForContent(boolean ignore) {
        this.ignoreRotation = ignore;
    }

    /** The content stream new drawing goes to; opened on first use, closed when the document closes. */
    public PDPageContentStream getContentStream() throws IOException {
        if (stream == null) {
            stream = new PDPageContentStream(document.document, page, PDPageContentStream.AppendMode.APPEND, true, true);
            if (ignoreRotation && getRotation() != 0) {
                float w = page.getMediaBox().getWidth();
                float h = page.getMediaBox().getHeight();
                switch (getRotation()) {
                    case 90:
                        stream.transform(new Matrix(0, 1, -1, 0, w, 0));
                        break;
                    case 180:
                        stream.transform(new Matrix(-1, 0, 0, -1, w, h));
                        break;
                    default:
                        stream.transform(new Matrix(0, -1, 1, 0, 0, h));
                        break;
                }
            }
            document.openPages.add(this);
        }
        return stream;
    }

    void finishContent() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }
}
