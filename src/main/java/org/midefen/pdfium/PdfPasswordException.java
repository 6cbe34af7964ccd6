package org.midefen.pdfium;

import java.io.IOException;

/**
 * Thrown when a document is opened without its password or with a wrong one.
 */
public class PdfPasswordException extends IOException {

    public PdfPasswordException(String message) {
        super(message);
    }
}
