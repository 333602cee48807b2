package app.layout;

import java.util.Comparator;

// Orders items by start, end and depth
public final class RowComparator implements Comparator<Token3> {
    @Override
    public final int compare(Token3 a, Token3 b) {
        // Compares start, then end, then depth, so items starting earlier sort first.
        int c = Integer.compare(a.getStart(), b.getStart());
        if (c != 0) return c;
        c = Integer.compare(a.getEnd(), b.getEnd());
        return c != 0 ? c : Integer.compare(a.getDepth(), b.getDepth());
    }
}
