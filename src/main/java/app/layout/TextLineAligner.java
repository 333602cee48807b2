/*
 * Shifts a rectangle so that its far edge lands at y plus extraHeight, keeping x and size; y 10,
 * height 20 and extraHeight 50 give y 40.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

public final class TextLineAligner extends Scaler {
    @Override
    public final Rect2 scaleBy(Rect2 bounds, float extraHeight) {
        float newY = bounds.getY() + (extraHeight - bounds.getHeight());
        var newLocation = PointPacker.packFloats(bounds.getX(), newY);
        return new Rect2(newLocation, bounds.getSizeBits());
    }
}
