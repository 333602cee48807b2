/*
 * Maps the start and end axis of LinearDirection onto a node's width and height, and aligns
 * content inside an extent. Start reads and writes width and end reads height. setEnd only raises
 * height to a minimum, taken from the low 32 bits of its packed long.
 */
package app.layout;

import app.core.FloatBits;

public abstract class AlignedLayoutBox extends LinearDirection {
    @Override
    public final float getEnd(LayoutNode11 node) {
        return node.getHeight();
    }

    @Override
    public final float getStart(LayoutNode11 node) {
        return node.getWidth();
    }

    @Override
    public final void setStart(LayoutNode11 node, float value) {
        node.setWidth(value);
    }

    @Override
    public final void setEnd(LayoutNode11 node, long value) {
        float height = Float.intBitsToFloat((int)value);
        node.ensureMinHeight(height);
    }

    @Override
    public final long pack(float bottom, float top) {
        return FloatBits.packFloats(top, bottom);
    }

    @Override
    public final float unpackPosition(long position) {
        return FloatBits.unpackHighFloat(position);
    }

    @Override
    public final float computeOffset(float bounds, long horizontalExtent, int alignment, int flags) {
        switch (alignment) {
            case 0:
                return (Float.intBitsToFloat((int)horizontalExtent) - bounds) / 2.0f;
            case 1:
                return 0.0f;
            case 2:
                return Float.intBitsToFloat((int)horizontalExtent) - bounds;
            default:
                throw new IllegalStateException("Unexpected node alignment.");
        }
    }
}
