package org.midefen.pdfium;

/**
 * Thrown when a font file cannot be loaded into a document.
 */
public class FontLoadingException extends Exception {

    public FontLoadingException(String message) {
        super(message);
    }
}
