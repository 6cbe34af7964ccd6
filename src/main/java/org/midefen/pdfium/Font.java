package org.midefen.pdfium;

/**
 * A font loaded into a document; fontPtr is the native font handle.
 */
public class Font {

    public final long fontPtr;

    public Font(long fontPtr) {
        this.fontPtr = fontPtr;
    }
}
