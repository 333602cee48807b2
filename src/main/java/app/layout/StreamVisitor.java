/*
 * Visitor for a graphics stream: start and end callbacks, plus a path transform given a chart
 * element, a 3D transform and a rectangle.
 */
package app.layout;

import app.core.ChartElement;
import app.core.GraphicsObject;
import app.core.PathNode;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.Transform3D;

public interface StreamVisitor {

    void visitStart(StrokeStyle gs) throws Exception;

    void visitEnd(GraphicsObject gmp) throws Exception;

    PathNode transform(PathNode g, ChartElement dlp, Transform3D p, Rect2 r) throws Exception;
    
}
