// Stand-in for iText's com.itextpdf.io.font.constants.StandardFonts: names of the standard 14 PDF fonts (PDFBox's Standard14Fonts draws them).
package com.itextpdf.io.font.constants;

public final class StandardFonts {
    public static final String HELVETICA = "Helvetica";
    public static final String HELVETICA_BOLD = "Helvetica-Bold";
    public static final String TIMES_ROMAN = "Times-Roman";
    public static final String COURIER = "Courier";

    private StandardFonts() {
    }
}
