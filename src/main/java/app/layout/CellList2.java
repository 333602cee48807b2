package app.layout;

import java.util.ArrayList;
import java.util.Iterator;

public final class CellList2 implements Duplicable, Iterable<LayeredAttributes> {
    public ArrayList<LayeredAttributes> items = new ArrayList<LayeredAttributes>();

    public CellList2() {
    }

    /**
     * Each cell is cloned detached, so the copy shares no cells with this list.
     */
    @Override
    public final Duplicable copy() {
        CellList2 result = new CellList2();
        for (int ii = 0; ii < items.size(); ii++) {
            result.addCell(getCell(ii).cloneDetached());
        }
        return result;
    }

    /**
     * Gets the cell at the specified index
     */
    public final CellPropertySet getCell(int index) {
        // Throws ClassCastException if a cell added through addCell is not CellPropertySet.
        return (CellPropertySet) items.get(index);
    }

    /**
     * Adds a cell to the array
     */
    public final void addCell(LayeredAttributes cell) {
        app.core.ListUtils.addAndGetIndex(items, cell);
    }

    /**
     * Modifies the cell at the specified index
     */
    public final void setCell(int index, CellPropertySet value) {
        items.set(index, value);
    }

    /**
     * Gets the count in the list
     */
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Iterator<LayeredAttributes> iterator() {
        return items.iterator();
    }

    @Override
    public final boolean isEnabled() {
        // Always false for this list.
        return false;
    }
}
