// Stand-in for iText's com.itextpdf.kernel.geom.AffineTransform: a 2D transform (java.awt.geom does the maths) for PdfCanvas.concatMatrix.
package com.itextpdf.kernel.geom;

public class AffineTransform {
    final java.awt.geom.AffineTransform transform;

    public AffineTransform() {
        this(new java.awt.geom.AffineTransform());
    }

    private AffineTransform(java.awt.geom.AffineTransform transform) {
        this.transform = transform;
    }

    public static AffineTransform getTranslateInstance(double tx, double ty) {
        return new AffineTransform(java.awt.geom.AffineTransform.getTranslateInstance(tx, ty));
    }

    /** Counter-clockwise rotation by the angle in radians. */
    public static AffineTransform getRotateInstance(double angle) {
        return new AffineTransform(java.awt.geom.AffineTransform.getRotateInstance(angle));
    }

    /** this = this x t: t applies first to a point, then this. */
    public void concatenate(AffineTransform t) {
        transform.concatenate(t.transform);
    }

    public java.awt.geom.AffineTransform toAwt() {
        return new java.awt.geom.AffineTransform(transform);
    }
}
