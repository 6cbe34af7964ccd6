// Stand-in for iText's com.itextpdf.layout.element.TabStop: a position (points from the left margin) and how text lines up there.
package com.itextpdf.layout.element;

import com.itextpdf.layout.properties.TabAlignment;

public class TabStop {
    private final float tabPosition;
    private final TabAlignment tabAlignment;

    public TabStop(float tabPosition) {
        this(tabPosition, TabAlignment.LEFT);
    }

    public TabStop(float tabPosition, TabAlignment tabAlignment) {
        this.tabPosition = tabPosition;
        this.tabAlignment = tabAlignment;
    }

    public float getTabPosition() {
        return tabPosition;
    }

    public TabAlignment getTabAlignment() {
        return tabAlignment;
    }
}
