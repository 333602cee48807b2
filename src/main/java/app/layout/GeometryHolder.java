/*
 * Pairs an AffineTransform set at construction with a CurvePath fill style, which starts as null
 * and is replaced through setFillStyle.
 */
package app.layout;

import app.core.AffineTransform;

/**
 * Holds a geometry and its fill style.
 */
public final class GeometryHolder  {

    public AffineTransform geometry;
    public CurvePath      fillStyle;

    public GeometryHolder(AffineTransform geometry) {
        this.geometry = geometry;
    }

    public void setFillStyle(CurvePath incoming) {
        this.fillStyle = incoming;
    }

    public AffineTransform getGeometry() {
        return this.geometry;
    }

    public CurvePath getFillStyle() {
        return this.fillStyle;
    }


}
