// Stand-in for iText's com.itextpdf.kernel.geom.Rectangle: a box in PDF points (lower-left corner, width, height).
package com.itextpdf.kernel.geom;

import java.io.Serializable;

public class Rectangle implements Cloneable, Serializable {
    protected float x;
    protected float y;
    protected float width;
    protected float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle(float width, float height) {
        this(0, 0, width, height);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return x;
    }

    public float getBottom() {
        return y;
    }

    public float getRight() {
        return x + width;
    }

    public float getTop() {
        return y + height;
    }

    @Override
    public Rectangle clone() {
        try {
            return (Rectangle) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "Rectangle: " + width + 'x' + height;
    }
}
