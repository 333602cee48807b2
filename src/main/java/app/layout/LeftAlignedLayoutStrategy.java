package app.layout;

import app.core.Rect2;

/**
 * Aligns a row to the start of its slot: the row keeps its position and size whatever room the
 * slot leaves.
 */
public final class LeftAlignedLayoutStrategy extends Scaler {
    @Override
    public final Rect2 scaleBy(Rect2 row, float delta) {
        return new Rect2(row.getPositionBits(), row.getSizeBits());
    }
}
