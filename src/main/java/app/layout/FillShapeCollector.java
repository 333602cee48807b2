/*
 * Turns a fill shape into path nodes: the fill is wrapped in a BorderStyle path shape for a
 * PathLayout, and collect lays out a group's items through it.
 */
package app.layout;

import java.util.Collection;

public final class FillShapeCollector {
    public app.core.PathLayout flattener;

    public FillShapeCollector(DrawingShape fill) {
        app.core.PathShape source = new BorderStyle(fill);
        flattener = new app.core.PathLayout(source);
    }

    public final Collection<app.core.PathNode> collect(app.core.GraphicsState6 group) throws Exception {
        return flattener.layoutItems(group, true);
    }
}
