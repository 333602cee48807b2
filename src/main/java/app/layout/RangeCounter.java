package app.layout;

import java.util.ArrayList;

/**
 * Layout function that reports the depth of the first selected node in the data model, or 0 when
 * nothing is selected.
 */
public final class RangeCounter extends ShapeWithChildren {
    public RangeCounter(PointModel model, StyledNode reference, CellMetrics2 metrics) {
        super(model, reference, metrics);
    }

    @Override
    public final int size2() {
        ArrayList<StyledNode> children = getChildren();
        if (children.size() == 0) {
            return 0;
        }
        return stream.depthOf(children.get(0));
    }
}
