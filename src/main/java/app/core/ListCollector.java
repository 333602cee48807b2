package app.core;

import java.util.ArrayList;

/**
 * Collects the points of a path tree as an EMF+ path: every point with a type in the low nibble
 * (0 starts a subpath, 1 is a line end, 3 a Bézier point) and flags in the high nibble (8 closes
 * the subpath at that point).
 */
public class ListCollector extends DocumentVisitor2 {
    public final ArrayList<Long> points = new ArrayList<>();
    public final IntList lowNibbles = new IntList();
    public final IntList highNibbles = new IntList();
    public boolean pendingStart = true;

    public ListCollector() {
    }

    public final ArrayList<Long> getPoints() {
        return points;
    }

    public final IntList getLowNibbles() {
        return lowNibbles;
    }

    public final IntList getHighNibbles() {
        return highNibbles;
    }

    @Override
    public void enterPath2(Path2 path) {
        pendingStart = true;
    }

    @Override
    public void exitPath2(Path2 path) {
        if (path.isClosed() && !points.isEmpty()) {
            highNibbles.set(highNibbles.size() - 1, 8);
        }
    }

    @Override
    public void visitSubpath(Subpath subpath) {
        for (int i = 0; i < subpath.getPoints().getSize(); i++) {
            addPoint(subpath.getPoints().get(i), pendingStart ? 0 : 1);
            pendingStart = false;
        }
    }

    @Override
    public void visitCubicBezier(CubicBezier curve) {
        if (pendingStart) {
            addPoint(curve.getControl0(), 0);
            pendingStart = false;
        }
        addPoint(curve.getControl1(), 3);
        addPoint(curve.getControl2(), 3);
        addPoint(curve.getControl3(), 3);
    }

    private void addPoint(long point, int type) {
        points.add(point);
        lowNibbles.add(type);
        highNibbles.add(0);
    }
}
