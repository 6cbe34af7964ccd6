// Stand-in for iText's com.itextpdf.layout.Document: lays out paragraphs (lines, word wrap, tab stops, links) and images on the pages of
// a PdfDocument, drawing them with PDFBox; flow content goes below what it added last, on the last page, with 36pt margins.
package com.itextpdf.layout;

import com.itextpdf.io.font.constants.StandardFonts;
import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.action.PdfAction;
import com.itextpdf.layout.element.ILeafElement;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Link;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Tab;
import com.itextpdf.layout.element.TabStop;
import com.itextpdf.layout.element.Text;
import com.itextpdf.layout.properties.TabAlignment;
import com.itextpdf.layout.properties.TextAlignment;
import com.itextpdf.layout.properties.VerticalAlignment;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.util.Matrix;

public class Document extends ElementPropertyContainer<Document> implements Closeable {
    private static final float MARGIN = 36f;
    private static final float DEFAULT_FONT_SIZE = 12f;
    private static final float LEADING = 1.2f;
    private static final float DEFAULT_TAB_INTERVAL = 50f;

    private final PdfDocument pdfDocument;
    private int flowPage;
    private float flowTop;
    private PdfFont defaultFont;

    public Document(PdfDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    public PdfDocument getPdfDocument() {
        return pdfDocument;
    }

    public Document add(Image image) throws IOException {
        int pageNumber = image.getFixedPage();
        float left = image.getFixedLeft();
        float bottom = image.getFixedBottom();
        if (pageNumber <= 0) {
            ensureFlowPage();
            if (flowTop - image.getImageScaledHeight() < MARGIN) newFlowPage();
            pageNumber = flowPage;
            left = MARGIN;
            bottom = flowTop - image.getImageScaledHeight();
            flowTop = bottom;
        }
        PdfPage page = pdfDocument.getPage(pageNumber);
        PDImageXObject xObject = PDImageXObject.createFromByteArray(
            pdfDocument.getPdfBoxDocument(), image.getImageData().getData(), "image");
        page.getContentStream().drawImage(xObject, left, bottom, image.getImageScaledWidth(), image.getImageScaledHeight());
        return this;
    }

    public Document add(Paragraph paragraph) throws IOException {
        ensureFlowPage();
        Rectangle box = pdfDocument.getPage(flowPage).getPageSize();
        float left = box.getX() + MARGIN;
        List<Line> lines = layout(paragraph, left, box.getX() + box.getWidth() - MARGIN);
        for (Line line : lines) {
            float height = line.size * LEADING;
            if (flowTop - height < MARGIN && flowTop < pageTop(flowPage) - MARGIN) newFlowPage();
            float baseline = flowTop - height + line.size * 0.25f;
            draw(pdfDocument.getPage(flowPage), line, 0, baseline);
            flowTop -= height;
        }
        return this;
    }

    /**
     * Draws the paragraph as one line on the given 1-based page: its horizontal anchor at x per textAlign, its
     * top, middle or bottom at y per vertAlign, turned by radAngle around (x, y).
     */
    public Document showTextAligned(Paragraph paragraph, float x, float y, int pageNumber, TextAlignment textAlign,
                                    VerticalAlignment vertAlign, float radAngle) throws IOException {
        Line line = layout(paragraph, 0, Float.MAX_VALUE).get(0);
        float width = line.width();
        float startX = textAlign == TextAlignment.CENTER ? x - width / 2
            : textAlign == TextAlignment.RIGHT ? x - width : x;
        // Ascent and descent are fixed shares of the size (0.8 and 0.2), not the font's own
        // metrics as in iText. For example, at 12pt with TOP the baseline lies 9.6 below y, and
        // with BOTTOM it lies 2.4 above y.
        float ascent = line.size * 0.8f;
        float descent = line.size * 0.2f;
        float baseline = vertAlign == VerticalAlignment.TOP ? y - ascent
            : vertAlign == VerticalAlignment.MIDDLE ? y - (ascent - descent) / 2 : y + descent;
        PdfPage page = pdfDocument.getPage(pageNumber);
        PDPageContentStream stream = page.getContentStream();
        if (radAngle != 0f) {
            stream.saveGraphicsState();
            Matrix rotation = Matrix.getTranslateInstance(x, y);
            rotation.concatenate(Matrix.getRotateInstance(radAngle, 0, 0));
            rotation.concatenate(Matrix.getTranslateInstance(-x, -y));
            stream.transform(rotation);
        }
        draw(page, line, startX, baseline);
        if (radAngle != 0f) stream.restoreGraphicsState();
        return this;
    }

    @Override
    public void close() throws IOException {
        pdfDocument.close();
    }

    private void ensureFlowPage() {
        int pages = pdfDocument.getNumberOfPages();
        if (pages == 0) {
            pdfDocument.addNewPage(PageSize.A4);
            pages = 1;
        }
        if (flowPage != pages) {
            flowPage = pages;
            flowTop = pageTop(pages) - MARGIN;
        }
    }

    private void newFlowPage() {
        // The new page copies the size of the current flow page; iText's Document instead adds a
        // page of the PdfDocument's default size.
        pdfDocument.addNewPage(new PageSize(pdfDocument.getPage(flowPage).getPageSize()));
        flowPage = pdfDocument.getNumberOfPages();
        flowTop = pageTop(flowPage) - MARGIN;
    }

    private float pageTop(int pageNumber) {
        Rectangle box = pdfDocument.getPage(pageNumber).getPageSize();
        return box.getY() + box.getHeight();
    }

    // ---- layout ----

    private static final class Style {
        final PDFont font;
        final float size;
        final Color color;
        final boolean bold;

        Style(PDFont font, float size, Color color, boolean bold) {
            this.font = font;
            this.size = size;
            this.color = color;
            this.bold = bold;
        }

        float width(String text) throws IOException {
            return font.getStringWidth(text) / 1000f * size;
        }
    }

    private static final class Piece {
        final String text;
        final Style style;
        final PdfAction action;
        final float x;
        final float width;

        Piece(String text, Style style, PdfAction action, float x, float width) {
            this.text = text;
            this.style = style;
            this.action = action;
            this.x = x;
            this.width = width;
        }
    }

    private static final class Line {
        final List<Piece> pieces = new ArrayList<>();
        float size;

        float width() {
            if (pieces.isEmpty()) return 0;
            Piece last = pieces.get(pieces.size() - 1);
            return last.x + last.width - pieces.get(0).x;
        }
    }

    private static final class Run {
        final String text;
        final Style style;
        final PdfAction action;

        Run(String text, Style style, PdfAction action) {
            this.text = text;
            this.style = style;
            this.action = action;
        }
    }

    private Style style(Paragraph paragraph, Text text) throws IOException {
        PdfFont font = text.getFont() != null ? text.getFont() : paragraph.getFont() != null ? paragraph.getFont()
            : getFont() != null ? getFont() : defaultFont();
        Float size = text.getFontSize() != null ? text.getFontSize() : paragraph.getFontSize() != null
            ? paragraph.getFontSize() : getFontSize() != null ? getFontSize() : DEFAULT_FONT_SIZE;
        Color color = text.getFontColor() != null ? text.getFontColor() : paragraph.getFontColor() != null
            ? paragraph.getFontColor() : getFontColor() != null ? getFontColor() : DeviceRgb.BLACK;
        boolean bold = text.isBold() || paragraph.isBold() || isBold();
        return new Style(font.getFont(pdfDocument.getPdfBoxDocument()), size, color, bold);
    }

    private PdfFont defaultFont() throws IOException {
        if (defaultFont == null) defaultFont = PdfFontFactory.createFont(StandardFonts.HELVETICA);
        return defaultFont;
    }

    /** Splits the paragraph at its tabs, places each part at its tab stop and wraps words at right. */
    private List<Line> layout(Paragraph paragraph, float left, float right) throws IOException {
        List<List<Run>> segments = new ArrayList<>();
        segments.add(new ArrayList<>());
        float paragraphSize = paragraph.getFontSize() != null ? paragraph.getFontSize()
            : getFontSize() != null ? getFontSize() : DEFAULT_FONT_SIZE;
        for (ILeafElement element : paragraph.getChildren()) {
            if (element instanceof Tab) {
                segments.add(new ArrayList<>());
            } else if (element instanceof Text) {
                Text text = (Text) element;
                Style style = style(paragraph, text);
                PdfAction action = text instanceof Link ? ((Link) text).getAction() : null;
                // encodable drops newlines, carriage returns and tabs inside the text. So a
                // newline starts no new line here, unlike iText, where a newline in a Text breaks
                // the line.
                segments.get(segments.size() - 1).add(
                    new Run(PdfFont.encodable(style.font, text.getText()), style, action));
            }
        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line();
        line.size = paragraphSize;
        lines.add(line);
        float x = left;
        boolean wrapped = false;
        List<TabStop> stops = paragraph.getTabStops();
        for (int s = 0; s < segments.size(); s++) {
            List<Run> segment = segments.get(s);
            if (s > 0) {
                float segmentWidth = 0;
                for (Run run : segment) segmentWidth += run.style.width(run.text);
                float target;
                if (s - 1 < stops.size()) {
                    TabStop stop = stops.get(s - 1);
                    float position = left + stop.getTabPosition();
                    target = stop.getTabAlignment() == TabAlignment.CENTER ? position - segmentWidth / 2
                        : stop.getTabAlignment() == TabAlignment.RIGHT ? position - segmentWidth : position;
                } else {
                    target = left + ((float) Math.floor((x - left) / DEFAULT_TAB_INTERVAL) + 1) * DEFAULT_TAB_INTERVAL;
                }
                x = Math.max(x, target);
            }
            for (Run run : segment) {
                for (String token : run.text.split("(?<= )|(?= )")) {
                    if (token.isEmpty()) continue;
                    boolean blank = token.isBlank();
                    float width = run.style.width(token);
                    // A word wider than the whole line still goes on its own line and runs past
                    // the right edge; iText splits such a word between characters.
                    if (!blank && x + width > right && !line.pieces.isEmpty()) {
                        line = new Line();
                        line.size = paragraphSize;
                        lines.add(line);
                        x = left;
                        wrapped = true;
                    }
                    if (blank && wrapped && line.pieces.isEmpty()) continue;
                    Piece last = line.pieces.isEmpty() ? null : line.pieces.get(line.pieces.size() - 1);
                    if (last != null && last.style == run.style && last.action == run.action
                        && Math.abs(last.x + last.width - x) < 0.01f) {
                        // one text run for the words of one style that follow each other
                        line.pieces.set(line.pieces.size() - 1,
                            new Piece(last.text + token, run.style, run.action, last.x, last.width + width));
                    } else {
                        line.pieces.add(new Piece(token, run.style, run.action, x, width));
                    }
                    line.size = Math.max(line.size, run.style.size);
                    x += width;
                }
            }
        }
        return lines;
    }

    private void draw(PdfPage page, Line line, float offsetX, float baseline) throws IOException {
        if (line.pieces.isEmpty()) return;
        float shift = offsetX == 0 ? 0 : offsetX - line.pieces.get(0).x;
        PDPageContentStream stream = page.getContentStream();
        for (Piece piece : line.pieces) {
            if (piece.text.isBlank() && piece.action == null) continue;
            float x = piece.x + shift;
            stream.saveGraphicsState();
            piece.style.color.apply(stream);
            if (piece.style.bold) stream.setLineWidth(piece.style.size / 30f);
            stream.beginText();
            stream.setFont(piece.style.font, piece.style.size);
            stream.setRenderingMode(piece.style.bold ? RenderingMode.FILL_STROKE : RenderingMode.FILL);
            stream.newLineAtOffset(x, baseline);
            stream.showText(piece.text);
            stream.endText();
            stream.restoreGraphicsState();
            if (piece.action != null) {
                PDAnnotationLink link = new PDAnnotationLink();
                PDBorderStyleDictionary border = new PDBorderStyleDictionary();
                border.setWidth(0);
                link.setBorderStyle(border);
                link.setRectangle(new PDRectangle(x, baseline - piece.style.size * 0.25f, piece.width,
                    piece.style.size * LEADING));
                link.setAction(piece.action.toPdfBox());
                page.getPdfBoxPage().getAnnotations().add(link);
            }
        }
    }
}
