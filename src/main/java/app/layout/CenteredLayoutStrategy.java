/*
 * Centres a row within a band of height delta, keeping its x and size.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

public final class CenteredLayoutStrategy extends Scaler {
    @Override
    public final Rect2 scaleBy(Rect2 row, float delta) {
        // Example: y 10, height 20 and delta 40 give start 20.
        float start = row.getY() + (delta - row.getHeight()) / 2.0F;
        return new Rect2(PointPacker.packFloats(row.getX(), start), row.getSizeBits());
    }
}
