// Stand-in for iText's com.itextpdf.layout.properties.VerticalAlignment: vertical anchoring of Document.showTextAligned.
package com.itextpdf.layout.properties;

public enum VerticalAlignment {
    TOP, MIDDLE, BOTTOM
}
