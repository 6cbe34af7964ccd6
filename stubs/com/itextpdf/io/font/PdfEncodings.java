// Stand-in for iText's com.itextpdf.io.font.PdfEncodings (iText is not to be used here): the encoding names the app passes to PdfFontFactory.
package com.itextpdf.io.font;

public final class PdfEncodings {
    /** Glyphs addressed by id: the font is embedded as a Type 0 (CID) font. */
    public static final String IDENTITY_H = "Identity-H";
    public static final String WINANSI = "Cp1252";

    private PdfEncodings() {
    }
}
