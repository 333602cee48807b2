/*
 * Direction helper whose start measure is an element's width and whose end measure is its height.
 * Positions are float pairs packed into a long and read back from the low 32 bits.
 */
package app.layout;

import app.core.FloatBits;

public abstract class LayoutAlignment extends LinearDirection {

    @Override
    public final long pack(float start, float end) {
        return FloatBits.packFloats(start, end);
    }

    @Override
    public final float getStart(LayoutNode11 element) {
        return element.getWidth();
    }

    @Override
    public final float getEnd(LayoutNode11 element) {
        return element.getHeight();
    }

    @Override
    public final float computeOffset(float p, long position, int mainAlign, int crossAlign) {
        // crossAlign 0 gives the full leftover space, 1 gives half of it and 2 gives zero; e.g. a
        // stored float of 100 and p 40 give 60, 30 or 0. Any other value throws.
        switch (crossAlign) {
            default:
                throw new IllegalStateException("Unexpected node alignment.");
            case 0:
                return Float.intBitsToFloat((int) position) - p;
            case 1:
                return (Float.intBitsToFloat((int) position) - p) / 2;
            case 2:
                return 0;
        }
    }

    @Override
    public final void setStart(LayoutNode11 e, float p) {
        e.setHeight(p);
    }

    @Override
    public final void setEnd(LayoutNode11 e, long position) {
        e.ensureMinWidth(Float.intBitsToFloat((int) position));
    }

    @Override
    public final float unpackPosition(long p) {
        return Float.intBitsToFloat((int)p);
    }
}
