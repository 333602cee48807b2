/*
 * Abstract mapping between packed coordinates, rectangles and grids, chosen by name. fromName maps
 * "row" to IdentityMapper and "col" to AlignedNodeFactory, and throws IllegalStateException for
 * any other name.
 */
package app.layout;

import app.core.FloatBits;
import app.core.Rect2;
import app.core.StringIndexMap;

public abstract class FlowDirection {
    public static final StringIndexMap DIRECTION_NAMES = new StringIndexMap("row", "col");

    public abstract long toRowIndex(long packed);

    public abstract long toColIndex(long packed);

    public abstract Rect2 transform(Rect2 rect);

    public abstract Scaler createGrid(int cols, int rows);

    /**
     * Packs x and y with FloatBits.packFloats and passes the packed value through toColIndex.
     */
    public final long hashOf(float x, float y) {
        return toColIndex(FloatBits.packFloats(x, y));
    }

    public static FlowDirection fromName(String name) {
        switch (DIRECTION_NAMES.indexOf(name)) {
            case 0:
                return new IdentityMapper();
            case 1:
                return new AlignedNodeFactory();
            default:
                throw new IllegalStateException("Unexpected flow direction parameter.");
        }
    }
}
