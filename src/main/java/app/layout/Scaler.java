/*
 * Abstract operation returning a rectangle scaled by a float factor.
 */
package app.layout;

import app.core.Rect2;

public abstract class Scaler {
    public abstract Rect2 scaleBy(Rect2 rect, float factor);
}
