package app.layout;

/**
 * Layout function cnt: the number of nodes the function's axis selects.
 */
public final class CountingView extends ShapeWithChildren {
    public CountingView(PointModel model, StyledNode reference, CellMetrics2 metrics) {
        super(model, reference, metrics);
    }

    @Override
    public final int size2() {
        return getChildren().size();
    }
}
