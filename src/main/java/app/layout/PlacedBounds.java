package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

/**
 * A rectangle placed at a packed offset (x as float bits in the low 32 bits, y read by
 * PointPacker.unpackY), as the layout cursor keeps it.
 */
public final class PlacedBounds {
    public Rect2 rect;
    public long offset;

    public PlacedBounds(Rect2 rect, long offset) {
        this.rect = rect;
        this.offset = offset;
    }

    /**
     * The rectangle moved by the offset; its size is kept. For example (10, 20, 100, 50) at
     * offset (5, 7) gives (15, 27, 100, 50).
     */
    public final Rect2 getRect() {
        return new Rect2(rect.getX() + Float.intBitsToFloat((int) offset), rect.getY() + PointPacker.unpackY(offset), rect.getWidth(), rect.getHeight());
    }
}
