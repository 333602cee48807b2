/*
 * Places a measured box inside a frame using a horizontal and a vertical alignment code.
 * fromProperties reads the two codes from a property map through AttrValues. alignWithin then
 * keeps the measured size and moves only the origin. measuredSize packs the width as float bits in
 * the low 32 bits and the height in the high 32 bits.
 */
package app.layout;

import app.core.FloatBits;
import app.core.IndexedMap;
import app.core.PointPacker;
import app.core.Rect2;

public final class CellAlignment {
    public int horzAlign;
    public int vertAlign;

    public CellAlignment(int horz, int vert) {
        this.horzAlign = horz;
        this.vertAlign = vert;
    }

    /**
     * A key that is absent keeps its default: horizontal 0 (centered) and vertical 1 (centered).
     */
    public static CellAlignment fromProperties(IndexedMap<String> props) {
        int a = 0;
        int b = 1;
        if (props.containsKey("horzAlign")) {
            a = AttrValues.parseAlignH(props.get("horzAlign"));
        }
        if (props.containsKey("vertAlign")) {
            b = AttrValues.parseAlignV(props.get("vertAlign"));
        }
        return new CellAlignment(a, b);
    }

    /**
     * Horizontal codes: 0 centers, 1 and 2 use the frame's left x, and 3 puts the box flush with
     * the far edge. Vertical codes: 0 is flush with the far y edge, 1 centers, and 2 and 3 use the
     * frame's y. Example: frame x=10, width=100, measured width 40 with code 0 gives x = 10 + 60/2
     * = 40. Any other code throws IllegalStateException.
     */
    public final Rect2 alignWithin(long measuredSize, Rect2 frame) {
        float y;
        float x;
        switch (this.horzAlign) {
            case 0:
                x = frame.getX() + ((frame.getWidth() - Float.intBitsToFloat((int) measuredSize)) / 2.0f);
                break;
            case 1:
            case 2:
                x = frame.getX();
                break;
            case 3:
                x = frame.getX() + (frame.getWidth() - Float.intBitsToFloat((int) measuredSize));
                break;
            default:
                throw new IllegalStateException("Unexpected alignment.");
        }
        float x2 = x;
        switch (this.vertAlign) {
            case 0:
                y = frame.getY() + (frame.getHeight() - FloatBits.unpackHighFloat(measuredSize));
                break;
            case 1:
                y = frame.getY() + ((frame.getHeight() - FloatBits.unpackHighFloat(measuredSize)) / 2.0f);
                break;
            case 2:
            case 3:
                y = frame.getY();
                break;
            default:
                throw new IllegalStateException("Unexpected alignment.");
        }
        return new Rect2(PointPacker.packFloats(x2, y), measuredSize);
    }
}
