// Stand-in for iText's com.itextpdf.layout.properties.TextAlignment: horizontal anchoring of Document.showTextAligned.
package com.itextpdf.layout.properties;

public enum TextAlignment {
    LEFT, CENTER, RIGHT, JUSTIFIED
}
