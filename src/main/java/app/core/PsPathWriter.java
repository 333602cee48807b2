/*
 * Writes a PathNode as PostScript path operators: newpath first, then one operator per visited
 * element. Each point arrives packed into a long and is written as an x y pair. The pendingMoveTo
 * flag is set when a Path2 is entered, so that path's first emitted point uses moveto and every
 * later point uses lineto. A closed Path2 ends with closepath.
 */
package app.core;

public final class PsPathWriter extends DocumentVisitor2 {
    public OutputAdapter output;
    /**
     * True from the start of a Path2 until its first point has been written.
     */
    public boolean pendingMoveTo;

    public PsPathWriter(OutputAdapter output) {
        this.output = output;
    }

    public final void moveTo(long v) throws Exception {
        this.writeCoordinate(v);
        this.output.writeOperator("moveto");
    }

    public final void writePath(final PathNode node) throws Exception {
        this.output.writeOperator("newpath");
        // newpath clears the current path so that earlier output does not join onto this path.
        node.visitChildren(this);
    }

    public final void writeCoordinate(long v) throws Exception {
        // The low 32 bits hold the x coordinate as float bits.
        this.output.writeValue(Numbers.format(Float.intBitsToFloat((int) v)));
        this.output.writeValue(Numbers.format(PointPacker.unpackY(v)));
    }

    public final void lineTo(long v) throws Exception {
        this.writeCoordinate(v);
        this.output.writeOperator("lineto");
    }

    @Override
    public final void visitCubicBezier(CubicBezier node) throws Exception {
        if (this.pendingMoveTo) {
            // The curve's start point either opens the subpath or is joined to the current point
            // by a line.
            this.moveTo(node.getControl0());
            this.pendingMoveTo = false;
        } else {
            this.lineTo(node.getControl0());
        }

        // curveto takes the two control points and the end point after the current point, which
        // control0 has just set.
        long[] points = new long[]{
                node.getControl1(),
                node.getControl2(),
                node.getControl3()
        };

        for (long point : points) {
            this.writeCoordinate(point);
        }

        this.output.writeOperator("curveto");
    }

    @Override
    public final void exitPath2(Path2 node) throws Exception {
        if (node.isClosed()) {
            this.output.writeOperator("closepath");
        }

    }

    @Override
    public final void visitSubpath(Subpath node) throws Exception {
        // An empty subpath writes nothing and leaves pendingMoveTo as it is, so a later element
        // can still open the path with moveto.
        if (node.getPoints().getSize() <= 0) {
            return;
        }
        for (int i = 0; i < node.getPoints().getSize(); i++) {
            // After enterPath2, points p0, p1, p2 give p0 moveto, p1 lineto, p2 lineto, because
            // the flag is cleared at i = 0.
            if (this.pendingMoveTo) {
                this.moveTo(node.getPoints().get(0));
                this.pendingMoveTo = false;
            } else {
                this.lineTo(node.getPoints().get(i));
            }
        }
    }

    @Override
    public final void enterPath2(Path2 node) {
        this.pendingMoveTo = true;
    }
}
