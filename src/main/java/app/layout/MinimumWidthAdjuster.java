/*
 * Widens a vector path to a minimum width. Points right of the horizontal midpoint of the rendered
 * bounds are pushed right by the missing width, and points left of it stay put. applyMinimumWidth
 * measures first and visits subpaths and curves only when the path is too narrow.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ContentRenderer;
import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.PathNode;
import app.core.Rect2;
import app.core.Subpath;

public final class MinimumWidthAdjuster extends DocumentVisitor2 {
    public float midpoint;
    public AffineTransform shifter;

    public MinimumWidthAdjuster(float width, Rect2 rbounds) {
	// Example: bounds at x 0 with width 10 give midpoint 5; a minimum of 16 shifts by 6 along x
	// only.
	midpoint = rbounds.getX() + rbounds.getWidth() / 2;
	shifter = new AffineTransform();
	shifter.translate(width - rbounds.getWidth(), 0);
    }

    /**
     * The low 32 bits of the packed point hold x as float bits. Only x is compared, and a point
     * exactly on the midpoint is not moved.
     */
    public final long adjustCoordinate(long spoint) {
	float x = Float.intBitsToFloat((int) spoint);
	if (x > midpoint)
	    return shifter.transformPoint(spoint);
	else
	    return spoint;
    }

    public static final void applyMinimumWidth(PathNode node, float width) throws Exception {
	ContentRenderer r = new ContentRenderer();
	Rect2 rbounds = r.renderContent(node);
	if (rbounds.getWidth() >= width)
	    return;
	MinimumWidthAdjuster adjust = new MinimumWidthAdjuster(width, rbounds);
	node.visitChildren(adjust);
    }

    @Override
    public final void visitSubpath(Subpath path) {
	for (int i = 0; i < path.getPoints().getSize(); i++) {
	    long spoint = path.getPoints().get(i);
	    path.getPoints().set(i, adjustCoordinate(spoint));
	}
    }

    @Override
    public final void visitCubicBezier(CubicBezier cb) {
	// All four control points are moved, so a curve crossing the midpoint is stretched rather than
	// shifted.
	cb.setControl0(adjustCoordinate(cb.getControl0()));
	cb.setControl1(adjustCoordinate(cb.getControl1()));
	cb.setControl2(adjustCoordinate(cb.getControl2()));
	cb.setControl3(adjustCoordinate(cb.getControl3()));
    }
}
