// Stand-in for iText's com.itextpdf.layout.element.Link: text that opens its action (a URI) when clicked; drawn with a link annotation over it.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.pdf.action.PdfAction;

public class Link extends Text {
    private final PdfAction action;

    public Link(String text, PdfAction action) {
        super(text);
        this.action = action;
    }

    public PdfAction getAction() {
        return action;
    }
}
