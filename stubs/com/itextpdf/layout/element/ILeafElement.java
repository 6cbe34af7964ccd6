// Stand-in for iText's com.itextpdf.layout.element.ILeafElement: an inline element of a Paragraph (Text, Link, Tab, Image).
package com.itextpdf.layout.element;

public interface ILeafElement {
}
