// Stand-in for iText's com.itextpdf.layout.element.Tab: moves the text after it to the paragraph's next tab stop.
package com.itextpdf.layout.element;

public class Tab implements ILeafElement {
}
