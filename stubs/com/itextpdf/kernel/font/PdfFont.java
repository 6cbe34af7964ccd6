// Stand-in for iText's com.itextpdf.kernel.font.PdfFont: a standard-14 font or a TrueType font (embedded as Type 0), realised as a PDFBox font per document.
package com.itextpdf.kernel.font;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.IdentityHashMap;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public class PdfFont {
    private final Standard14Fonts.FontName standard;
    private final byte[] trueType;
    private final Map<PDDocument, PDFont> loaded = new IdentityHashMap<>();
    private PDDocument measuring;

    PdfFont(Standard14Fonts.FontName standard) {
        this.standard = standard;
        this.trueType = null;
    }

    PdfFont(byte[] trueType) {
        this.standard = null;
        this.trueType = trueType;
    }

    /** The PDFBox font for drawing into the given document (a TrueType font is embedded once per document). */
    public synchronized PDFont getFont(PDDocument document) throws IOException {
        PDFont font = loaded.get(document);
        if (font == null) {
            font = standard != null
                ? new PDType1Font(standard)
                : PDType0Font.load(document, new ByteArrayInputStream(trueType), true);
            loaded.put(document, font);
        }
        return font;
    }

    /** Width of the text in points at the given size. */
    public float getWidth(String text, float fontSize) {
        try {
            PDFont font;
            synchronized (this) {
                if (standard != null) {
                    font = getFont(null);
                } else {
                    if (measuring == null) measuring = new PDDocument();
                    font = getFont(measuring);
                }
            }
            return font.getStringWidth(encodable(font, text)) / 1000f * fontSize;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text without the characters the font has no glyph or code for (they are not drawn). */
    public static String encodable(PDFont font, String text) {
        StringBuilder out = new StringBuilder(text.length());
        text.codePoints().forEach(cp -> {
            String s = new String(Character.toChars(cp));
            if (cp == '\n' || cp == '\r' || cp == '\t') return;
            try {
                font.encode(s);
                out.append(s);
            } catch (IOException | IllegalArgumentException e) {
                // no glyph for this character
            }
        });
        return out.toString();
    }
}
