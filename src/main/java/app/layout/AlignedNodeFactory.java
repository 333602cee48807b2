/*
 * Maps an alignment code to a layout strategy and converts packed two-float values. Row and column
 * indexes and rectangle sizes all go through _scaleToFixed. It reads the float in the high word
 * and the float in the low 32 bits, and hands them to packFloats in that order. transform rebuilds
 * the position from its Y part and its low-word float.
 */
package app.layout;

import app.core.FloatBits;
import app.core.PointPacker;
import app.core.Rect2;

// Creates the layout strategy for a node alignment.
public final class AlignedNodeFactory extends FlowDirection {
    @Override
    public final Scaler createGrid(int alignment, int spacing) {

        // Codes 0, 1 and 2 each return a new strategy instance. Any other code throws
        // IllegalStateException.
        switch (alignment) {
            case 0:
                return new CenteredLayoutStrategy();

            case 1:
                return new LeftAlignedLayoutStrategy();

            case 2:
                return new TextLineAligner();

            default:
                throw new IllegalStateException("Unexpected node alignment.");
        }
    }

    @Override
    public final long toRowIndex(long layoutScale) {
        return _scaleToFixed(layoutScale);
    }

    @Override
    public final long toColIndex(long layoutScale) {
        return _scaleToFixed(layoutScale);
    }

    @Override
    public final Rect2 transform(Rect2 boundaries) {
        long bits = boundaries.getPositionBits();

        return new Rect2(
                PointPacker.packFloats(PointPacker.unpackY(bits),
                        Float.intBitsToFloat((int)bits)),
                AlignedNodeFactory._scaleToFixed(boundaries.getSizeBits()));
    }

    public static long _scaleToFixed(long packedFloats) {
        return FloatBits.packFloats(
                FloatBits.unpackHighFloat(packedFloats),
                Float.intBitsToFloat((int)packedFloats));
    }
}
