/*
 * Holds a row index, a count and cell borders with value equality. copy clones the object and then
 * gives the clone its own copy of the borders, so the two never share them.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.ArgChecks;

public final class TableProps implements Cloneable {

    public final int getRowIndex() {
        return rowIndex;
    }

    /**
     * Turns the checked CloneNotSupportedException into an IllegalStateException, so callers need
     * no throws clause.
     */
    public final Object cloneUnchecked() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void setRowIndex(int value) {
        rowIndex = value;
    }

    public final int getCount() {
        return count;
    }

    public final TableProps copy() {
        TableProps result = (TableProps)cloneUnchecked();

        if (borders != null) {
            result.borders = borders.copy();
        }
        result.rowIndex = rowIndex;
        result.count = count;

        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this)
            return true;
        // Objects fail here unless the helper's class-and-hash check passes; after that, count,
        // rowIndex and borders must all match.
        if (!ArgChecks.haveSameClassAndHash(this, other))
            return false;
        TableProps o = (TableProps)other;
        return o.count == count && o.rowIndex == rowIndex
                && ObjectUtils.equalsSafe(o.borders, borders);
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setBorders(CellBorders3 value) {
        borders = value;
    }

    public final CellBorders3 getBorders() {
        return borders;
    }

    public int rowIndex;
    public int count;
    public CellBorders3 borders;

    @Override
    public final int hashCode() {
        // All three parts are combined with XOR, so with null borders a rowIndex of 3 and a count
        // of 3 cancel to 0; equal hashes do not imply equal fields.
        int hash1 = 0;
        CellBorders3 temp1 = borders;
        if (temp1 != null)
            hash1 ^= temp1.hashCode();
        return hash1 ^ rowIndex ^ count;
    }
}
