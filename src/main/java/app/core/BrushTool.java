/*
 * Keeps a clip region as a canvas that callers combine with other regions, move by a point offset,
 * snapshot and restore. Each change to the canvas calls invalidate on the inherited cache, except
 * restore, and then calls disposeAll. The canvas may be null, and detachCanvas releases it before
 * it is replaced or cleared.
 */
package app.core;

public final class BrushTool extends CachedDocument implements ThrowingRunnable {
    public ClipRegion canvas;

    @Override
    public final ClipRegion openSource() {
        ClipRegion c = canvas;
        return (c != null) ? (c).copy() : null;
    }

    @Override
    public final void execute() {
        detachCanvas();
    }

    public final void release() {
        detachCanvas();
        invalidate();
        disposeAll();
    }

    public final SnapshotHolder snapshot() {
        return new SnapshotHolder(canvas, getCached());
    }

    public final void detachCanvas() {
        ClipRegion c = canvas;
        if (c != null) (c).release();
        canvas = null;
    }

    public final void composite(ClipRegion region, int mode) {
        // The combining modes need a target, so an empty region is created first; mode 0 instead
        // releases the current canvas and stores a copy of the given region.
        if (canvas == null && mode != 0) canvas = new ClipRegion();
        switch (mode) {
            case 0:
                detachCanvas();
                canvas = (region).copy();
                break;
            case 1:
                (canvas).intersect(region);
                break;
            case 2:
                (canvas).union(region);
                break;
            case 3:
                (canvas).xor(region);
                break;
            case 4:
                (canvas).subtract(region);
                break;
            case 5:
                (canvas).reverseDifference(region);
                break;
            // An unknown mode throws, but a canvas created above for it stays in place.
            default:
                throw new IllegalArgumentException("Parameter name: mode");
        }
        invalidate();
        disposeAll();
    }

    public final void restore(SnapshotHolder snapshot) {
        detachCanvas();
        canvas = snapshot.copySnapshot();
        // The cached result is taken from the snapshot, so unlike composite no invalidate is
        // called here.
        setCached(snapshot.getResult());
        disposeAll();
    }

    // the long packs two floats: x in the low word, y in the high word
    public final void drawPoint(long pointBits) {
        if (FloatBits.isZero(pointBits)) return;
        ClipRegion c = canvas;
        if (c == null) return;
        (c).translate(Float.intBitsToFloat((int) (pointBits & 0xFFFFFFFFL)), FloatBits.unpackHighFloat(pointBits));
        invalidate();
        disposeAll();
    }

    public BrushTool(Rect2 source) {
        super(source);
    }
}
