// Stand-in for iText's com.itextpdf.layout.element.Text: a run of text inside a Paragraph.
package com.itextpdf.layout.element;

import com.itextpdf.layout.ElementPropertyContainer;

public class Text extends ElementPropertyContainer<Text> implements ILeafElement {
    protected final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
