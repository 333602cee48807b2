/*
 * Wraps a non-null IntList of column widths and compares by value. Two wrappers are equal when
 * both are exactly this class and their lists are equal. The hash comes from the list, and
 * isEnabled is always false.
 */
package app.layout;

import app.core.IntList;
import app.core.ObjectUtils;
import java.util.Objects;

/**
 * Wrapper that holds a list of column widths.
 */
public class ColumnWidthsWrapper implements Duplicable {

    public IntList columnWidths;

    public ColumnWidthsWrapper(IntList columnWidths) {
        Objects.requireNonNull(columnWidths, "columnWidths");
        this.columnWidths = columnWidths;
    }

    @Override
    public Duplicable copy() {
        IntList copyWidths = new IntList(columnWidths.size());
        copyWidths.addAll(columnWidths);
        return new ColumnWidthsWrapper(copyWidths);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (ObjectUtils.sameRef(null, obj)) {
            result = false;
        } else if (ObjectUtils.sameRef(this, obj)) {
            result = true;
        } else if (obj.getClass() != ColumnWidthsWrapper.class) {
            result = false;
        } else {
            result = columnWidths.equals(((ColumnWidthsWrapper)obj).columnWidths);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return columnWidths.hashCode();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
