// Stand-in for iText's com.itextpdf.layout.element.Paragraph: inline elements and tab stops that Document lays out in lines.
package com.itextpdf.layout.element;

import com.itextpdf.layout.ElementPropertyContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Paragraph extends ElementPropertyContainer<Paragraph> {
    private final List<ILeafElement> children = new ArrayList<>();
    private final List<TabStop> tabStops = new ArrayList<>();

    public Paragraph() {
    }

    public Paragraph(String text) {
        add(text);
    }

    public Paragraph add(String text) {
        return add(new Text(text));
    }

    public Paragraph add(ILeafElement element) {
        children.add(element);
        return this;
    }

    public <T2 extends ILeafElement> Paragraph addAll(List<T2> elements) {
        children.addAll(elements);
        return this;
    }

    public Paragraph addTabStops(TabStop... stops) {
        return addTabStops(Arrays.asList(stops));
    }

    public Paragraph addTabStops(List<TabStop> stops) {
        tabStops.addAll(stops);
        // Unlike iText, which keys tab stops by position so that a later stop replaces one at the
        // same position, this stub keeps both stops.
        tabStops.sort((a, b) -> Float.compare(a.getTabPosition(), b.getTabPosition()));
        return this;
    }

    public List<ILeafElement> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public List<TabStop> getTabStops() {
        return Collections.unmodifiableList(tabStops);
    }
}
