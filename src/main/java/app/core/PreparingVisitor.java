package app.core;

/**
 * Readies the paths of a shape for its line ends: every polyline drops the points that repeat
 * their successor, so the direction at each end is taken between distinct points.
 */
public final class PreparingVisitor extends DocumentVisitor2 {
    @Override
    public void visitSubpath(Subpath subpath) {
        subpath.simplify();
    }
}
