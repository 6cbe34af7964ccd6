// Stand-in for iText's com.itextpdf.kernel.pdf.action.PdfAction: a URI action, written as a PDFBox PDActionURI on a link annotation.
package com.itextpdf.kernel.pdf.action;

import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;

public class PdfAction {
    private final String uri;

    private PdfAction(String uri) {
        this.uri = uri;
    }

    public static PdfAction createURI(String uri) {
        return new PdfAction(uri);
    }

    public String getUri() {
        return uri;
    }

    public PDActionURI toPdfBox() {
        PDActionURI action = new PDActionURI();
        action.setURI(uri);
        return action;
    }
}
