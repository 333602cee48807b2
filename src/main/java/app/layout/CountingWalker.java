/*
 * Builds on OrderedNode, passing the model, point and style through unchanged; only size2 is
 * different.
 */
package app.layout;

/**
 * Returns {@code getPosition(true)} as {@code size2()}.
 */
public final class CountingWalker extends OrderedNode {

    public CountingWalker(PointModel model,
                          StyledNode point,
                          CellMetrics2 style) {
        super(model, point, style);
    }

    @Override
    public int size2() {
        return getPosition(true);
    }
}
