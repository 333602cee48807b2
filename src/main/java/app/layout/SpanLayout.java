/*
 * A layout node whose size2 is the number of depth levels its children span, found from the
 * smallest and largest stream.depthOf values; for example, depths 2, 3 and 5 give 4.
 */
package app.layout;

import java.util.ArrayList;

public final class SpanLayout extends ShapeWithChildren {
    public SpanLayout(PointModel pt, StyledNode reference, CellMetrics2 metrics) {
        super(pt, reference, metrics);
    }

    @Override
    public final int size2() {
        ArrayList<StyledNode> cells = getChildren();
        if (cells.size() == 0) {
            // An empty node still counts as one level.
            return 1;
        }

        int min = Integer.MAX_VALUE;
        int max = 0;

        for (StyledNode e : cells) {
            int index = stream.depthOf(e);

            min = Math.min(min, index);
            max = Math.max(max, index);
        }

        return max - min + 1;
    }
}
