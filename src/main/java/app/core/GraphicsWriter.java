package app.core;

/**
 * Writes the path operators of a PDF content stream: "m" opens a subpath at its first point,
 * "l" draws lines, "c" cubic curves and "h" closes a closed path. As a visitor it writes a whole
 * path tree, for example a clip path.
 */
public class GraphicsWriter extends DocumentVisitor2 {
    public final PdfStreamObject stream;
    public boolean pendingMoveTo = true;

    public GraphicsWriter(PdfStreamObject stream) {
        this.stream = stream;
    }

    /** Starts a new subpath: its first point is written with "m". */
    public final void writePath(Path2 path) {
        this.pendingMoveTo = true;
    }

    public final void writeCurve(CubicBezier curve) throws Exception {
        moveOrLine(curve.getControl0());
        writePoint(curve.getControl1());
        writePoint(curve.getControl2());
        writePoint(curve.getControl3());
        stream.writeName("c");
    }

    /** Writes the points: the first opens the subpath if none is open, the others are lines. */
    public final void writeSubpath(Subpath subpath) throws Exception {
        for (int i = 0; i < subpath.getPoints().getSize(); i++) {
            moveOrLine(subpath.getPoints().get(i));
        }
    }

    /** Continues the open subpath with a line to every point. */
    public final void appendSubpath(Subpath subpath) throws Exception {
        for (int i = 0; i < subpath.getPoints().getSize(); i++) {
            writePoint(subpath.getPoints().get(i));
            stream.writeName("l");
        }
    }

    public final void closePath(Path2 path) throws Exception {
        if (path.isClosed()) {
            stream.writeName("h");
        }
    }

    @Override
    public void enterPath2(Path2 path) throws Exception {
        writePath(path);
    }

    @Override
    public void exitPath2(Path2 path) throws Exception {
        closePath(path);
    }

    @Override
    public void visitCubicBezier(CubicBezier curve) throws Exception {
        writeCurve(curve);
    }

    @Override
    public void visitSubpath(Subpath subpath) throws Exception {
        writeSubpath(subpath);
    }

    private void moveOrLine(long point) throws Exception {
        writePoint(point);
        if (pendingMoveTo) {
            stream.writeName("m");
            pendingMoveTo = false;
        } else {
            stream.writeName("l");
        }
    }

    private void writePoint(long point) throws Exception {
        stream.writeFloatBits(point);
        stream.writeString(" ");
    }
}
