/*
 * Exposes the border colors of a CellStyle2's background through the IndexedStore interface. Reads
 * go through getDirectValue, and getBounds reports which indices are covered.
 */
package app.layout;

import app.core.SortedArrayMap;

public final class ColorIndexSource implements IndexedStore {
    public CellStyle2 colorSource;
    public SortedArrayMap<Integer, Integer> indexMap;

    public ColorIndexSource(CellStyle2 colorSource, SortedArrayMap<Integer, Integer> indexMap) {
        this.colorSource = colorSource;
        this.indexMap = indexMap;
    }

    /**
     * Reads exactly the first four indices and maps each one to itself. Fewer than four arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    public static BorderCollection fromIndices(CellStyle2 colorSource, int... indices) {
        SortedArrayMap<Integer, Integer> map = new SortedArrayMap<>();
        for (int idx = 0; idx < 4; ++idx) {
            int index = indices[idx];
            map.addUnique(index, index);
        }
        return new BorderCollection(new ColorIndexSource(colorSource, map));
    }

    @Override
    public final Object getDirectValue(int index) {
        return ColorValue.of(this.colorSource.getBackground().getBorder(index));
    }

    @Override
    public final SortedArrayMap<Integer, Integer> getBounds() {
        return this.indexMap;
    }

    /**
     * Plain get and set are inert here.
     */
    @Override
    public final Object getValue(int index) {
        return null;
    }

    @Override
    public final void setValue(int index, Object value) {
    }
}
