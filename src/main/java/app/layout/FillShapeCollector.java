package app.layout;

import java.util.Collection;

public final class FillShapeCollector {
    public ShapeFlattener flattener;

    public FillShapeCollector(DrawingShape fill) {
        FillShapeSource source = new FillShapeSource(fill);
        // The flattener is built once from the fill and reused for every group.
        flattener = new ShapeFlattener(source);
    }

    public final Collection<app.core.PathNode> collect(app.core.GraphicsState6 group) throws Exception {
        // Flattens with the flag set to true.
        return flattener.flatten(group, true);
    }
}
