// Stand-in for iText's LocationTextExtractionStrategy: asks PdfTextExtractor for the text in reading order (by position on the page).
package com.itextpdf.kernel.pdf.canvas.parser.listener;

public class LocationTextExtractionStrategy {
    public boolean sortByPosition() {
        return true;
    }
}
