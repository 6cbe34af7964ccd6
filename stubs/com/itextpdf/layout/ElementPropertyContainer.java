// Stand-in for iText's com.itextpdf.layout.ElementPropertyContainer: font, colour, size and bold of a layout element (unset ones come from its parent).
package com.itextpdf.layout;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.font.PdfFont;

public abstract class ElementPropertyContainer<T extends ElementPropertyContainer<T>> {
    protected PdfFont font;
    protected Color fontColor;
    protected Float fontSize;
    protected boolean bold;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setFont(PdfFont font) {
        this.font = font;
        return self();
    }

    public T setFontColor(Color fontColor) {
        this.fontColor = fontColor;
        return self();
    }

    public T setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return self();
    }

    /** Drawn with a stroke around the glyphs, as iText simulates bold for a regular font. */
    public T setBold() {
        this.bold = true;
        return self();
    }

    public PdfFont getFont() {
        return font;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }
}
