package app.layout;

import java.util.Comparator;

// Orders items by start, end and depth
public final class RowComparator implements Comparator<Token3> {
    @Override
    public final int compare(Token3 a, Token3 b) {
        // Key is start*1000+end*100+depth, so items starting earlier sort first.
        return (a.getStart() * 1000 + a.getEnd() * 100 + a.getDepth())
                - (b.getStart() * 1000 + b.getEnd() * 100 + b.getDepth());
    }
}
