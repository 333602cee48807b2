/*
 * Walks the parts of one or more columns in order, and acts as its own Iterable and Iterator. The
 * constructors fix the column array and a bounding rectangle that runs from the first column to
 * the end offset of the last one. hasNext does the real advancing. Its first call jumps to the
 * tail of the first non-empty column. Later calls follow getNextPart, and when a column runs out
 * they move to the tail of the next non-empty column. next only returns what hasNext selected, so
 * hasNext must be called exactly once before each next, and the iterator cannot be restarted.
 */
package app.layout;

import app.core.Rectangle;
import java.util.Iterator;

public final class ColumnIterator implements Iterable<Parent>, Iterator {
    public DocumentPart[] columns;
    public Rectangle span;
    public int index = -1;
    public Parent current;

    /**
     * Returns the first index at or after from whose column is not empty, or columns.length when
     * none remains.
     */
    public final int skipHidden(int from) {
        while (from < columns.length && columns[from].isEmpty()) {
            from++;
        }
        return from;
    }

    public final Parent previousPart(Parent part) {
        part.getParentContainer();
        Parent nextPart = part.getPrevPart();
        if (nextPart != null) {
            return nextPart;
        }
        int partIndex = 0;
        var container = (DocumentPart) part.getParentContainer();
        for (; partIndex < columns.length; partIndex++) {
            if (columns[partIndex] == container) {
                break;
            }
        }
        // A part in the first column has no earlier column to fall back to.
        if (partIndex == 0) {
            return null;
        }
        if (partIndex == columns.length) {
            throw new IllegalStateException(
                "Part does not belong to the wrapped columns");
        }
        // Falls back to the head of the column just before, without skipping empty columns the way
        // skipHidden does.
        return columns[partIndex - 1].getHead();
    }

    public final int indexOf(Parent part) throws Exception {
        // Adds the part's end offset to how far its column's preferred width exceeds the first
        // column's. For example, 300 − 100 + 20 gives 220.
        return part.getParentContainer().getPreferredWidth() -
               columns[0].getPreferredWidth() + part.getEndOffset();
    }

    public final Parent lastVisible() {
        for (int i = columns.length - 1; i >= 0; i--) {
            if (!columns[i].isEmpty()) {
                return columns[i].getHead();
            }
        }
        return null;
    }

    public final Rectangle getSpan() {
        return span;
    }

    @Override
    public final boolean hasNext() {
        if (index == -1) {
            int first = skipHidden(0);
            if (first == columns.length) {
                return false;
            }
            index = first;
            current = columns[index].getTail();
            return true;
        }
        Parent res =
            current.getNextPart();
        if (res == null) {
            // The last column has no following column to move into, so the walk ends here.
            if (index == columns.length - 1) {
                return false;
            } else {
                int nextIndex = skipHidden(index + 1);
                if (nextIndex == columns.length) {
                    return false;
                } else {
                    index = nextIndex;
                    current = columns[index].getTail();
                    return true;
                }
            }
        } else {
            current = res;
            return true;
        }
    }

    @Override
    public final Object next() {
        return current;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Iterator<Parent> iterator() {
        return this;
    }

    public ColumnIterator(Region4 region) throws Exception {
        // The columns are the region's segments from its tail up to the next segment. The
        // constructor assumes at least one segment, since it reads columns[0].
        columns = region.collectSegmentsBetween(
            (DocumentPart) region.getTail(), region.getNextSegment());
        span = SpacingAdjuster.computeBounds(columns[0],
            columns[columns.length - 1].getEndOffset());
    }

    public ColumnIterator(DocumentPart column) throws Exception {
        columns = new DocumentPart[1];
        columns[0] = column;
        span = SpacingAdjuster.computeBounds(column, column.getEndOffset());
    }
}
