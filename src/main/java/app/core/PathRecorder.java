package app.core;

/**
 * Records the figures of the visited path nodes into one RecordingPath. Points arrive packed:
 * the low 32 bits hold x and the high 32 bits y, both as float bits.
 */
public final class PathRecorder extends DocumentVisitor2 {

    public RecordingPath path = new RecordingPath();

    /**
     * True while a figure has a current point, so the next segment continues it instead of
     * starting a new one with moveTo.
     */
    public boolean figureStarted;

    public PathRecorder() {
    }

    public static float xOf(long point) {
        return Float.intBitsToFloat((int) point);
    }

    public static float yOf(long point) {
        return FloatBits.unpackHighFloat(point);
    }

    public final void addPoint(long point) {
        if (figureStarted) {
            path.lineTo(xOf(point), yOf(point));
        } else {
            path.moveTo(xOf(point), yOf(point));
            figureStarted = true;
        }
    }

    /**
     * A new path drops whatever an earlier path recorded.
     */
    public final void enterPathNode(PathNode node) {
        path.reset();
        figureStarted = false;
    }

    public final void exitPathNode(PathNode node) {
        figureStarted = false;
    }

    public final void enterPath2(Path2 figure) {
        figureStarted = false;
    }

    public final void exitPath2(Path2 figure) {
        if (figure.isClosed() && figureStarted) {
            path.close();
        }
        figureStarted = false;
    }

    public final void visitSubpath(Subpath segment) {
        LongList3 points = segment.getPoints();
        for (int i = 0; i < points.getSize(); i++) {
            addPoint(points.get(i));
        }
    }

    public final void visitCubicBezier(CubicBezier curve) {
        if (!figureStarted) {
            addPoint(curve.getControl0());
        }
        long c1 = curve.getControl1();
        long c2 = curve.getControl2();
        long c3 = curve.getControl3();
        path.cubicTo(xOf(c1), yOf(c1), xOf(c2), yOf(c2), xOf(c3), yOf(c3));
    }

    /**
     * The recorded path itself; later visits keep adding to it.
     */
    public final RecordingPath getPath() {
        return path;
    }

    /**
     * A copy of the recorded path, which stays valid after the recorder is disposed.
     */
    public final RecordingPath toPath() {
        return new RecordingPath(path);
    }

    public final void release() {
        path.reset();
        figureStarted = false;
    }

    public final void dispose() {
        release();
    }
}
