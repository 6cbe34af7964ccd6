// Stand-in for iText's com.itextpdf.layout.properties.TabAlignment: how text after a tab lines up with the tab stop.
package com.itextpdf.layout.properties;

public enum TabAlignment {
    LEFT, RIGHT, CENTER, ANCHOR
}
