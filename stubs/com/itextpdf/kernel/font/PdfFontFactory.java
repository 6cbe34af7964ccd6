// Stand-in for iText's com.itextpdf.kernel.font.PdfFontFactory: makes a standard-14 font by name, or loads a TrueType font from a file or the class path.
package com.itextpdf.kernel.font;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class PdfFontFactory {
    private PdfFontFactory() {
    }

    public static PdfFont createFont(String fontProgram) throws IOException {
        for (Standard14Fonts.FontName name : Standard14Fonts.FontName.values()) {
            if (name.getName().equals(fontProgram)) {
                return new PdfFont(name);
            }
        }
        return new PdfFont(readProgram(fontProgram));
    }

    /** Any encoding gives an embedded Type 0 font here (Identity-H), which covers every glyph of the font. */
    public static PdfFont createFont(String fontProgram, String encoding) throws IOException {
        return createFont(fontProgram);
    }

    private static byte[] readProgram(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        try (InputStream in = PdfFontFactory.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path)) {
            if (in == null) {
                throw new IOException("Font file " + path + " not found");
            }
            return in.readAllBytes();
        }
    }
}
