package app.layout;

import app.core.AffineMatrix;

/**
 * Holds a geometry and its fill style.
 */
public final class GeometryHolder  {

    public AffineMatrix geometry;
    public CurvePath      fillStyle;

    public GeometryHolder(AffineMatrix geometry) {
        // fillStyle stays null until setFillStyle is called.
        this.geometry = geometry;
    }

    public void setFillStyle(CurvePath incoming) {
        this.fillStyle = incoming;
    }

    public AffineMatrix getGeometry() {
        return this.geometry;
    }

    public CurvePath getFillStyle() {
        return this.fillStyle;
    }


}
