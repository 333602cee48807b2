package app.layout;

import app.core.ChartElement;
import app.core.ElementKinds;
import app.core.GraphicsObject;
import app.core.PathNode;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.Transform3D;

/**
 * Styles the parts of an extruded shape drawn without lighting: every part is outlined with its
 * own stroke, or the shape's stroke when it has none, and only the front and back faces are
 * filled, with their own fill or the shape's. The extrusion lines stay unfilled.
 */
public final class StrokeStyler implements StreamVisitor {
    public StrokeStyle stroke;
    public GraphicsObject fill;

    @Override
    public final void visitStart(StrokeStyle gs) {
        this.stroke = gs;
    }

    @Override
    public final void visitEnd(GraphicsObject gmp) {
        this.fill = gmp;
    }

    @Override
    public final PathNode transform(PathNode g, ChartElement dlp, Transform3D p, Rect2 r) {
        if (ElementKinds.isFillKind(dlp.getType())) {
            g.setStyle(dlp.getPainter() != null ? dlp.getPainter() : this.fill);
        }
        g.setShape(dlp.getStyle() != null ? dlp.getStyle() : this.stroke);
        return g;
    }
}
