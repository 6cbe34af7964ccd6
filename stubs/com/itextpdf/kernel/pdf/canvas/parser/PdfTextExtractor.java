// Stand-in for iText's com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor: the text of one page, extracted by PDFBox's PDFTextStripper.
package com.itextpdf.kernel.pdf.canvas.parser;

import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.canvas.parser.listener.LocationTextExtractionStrategy;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.apache.pdfbox.text.PDFTextStripper;

public final class PdfTextExtractor {
    private PdfTextExtractor() {
    }

    public static String getTextFromPage(PdfPage page, LocationTextExtractionStrategy strategy) {
        try {
            int number = page.getDocument().getPageNumber(page);
            PDFTextStripper stripper = new PDFTextStripper();
            // Only position sorting comes from the strategy; PDFBox's stripper decides the spaces
            // and line breaks, not iText's strategy.
            stripper.setSortByPosition(strategy.sortByPosition());
            stripper.setLineSeparator("\n");
            stripper.setStartPage(number);
            stripper.setEndPage(number);
            String text = stripper.getText(page.getDocument().getPdfBoxDocument());
            return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
