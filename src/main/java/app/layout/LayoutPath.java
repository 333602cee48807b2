/*
 * Builds a chain of layout segments ("snakes") from spacing points within a size budget held in
 * bits, with the width in the low 32 bits and the height in the high 32 bits as float bits.
 * extendHead starts a new segment from getCurrentSnake, and extendTail attaches the point to the
 * last segment. Either succeeds only if the union of all segment positions and the point's
 * would-be position still fits the budget. distanceBetween and computeSpan report the budget
 * divided by the resulting bounds, multiplied by scale.
 */
package app.layout;

import app.core.FloatBits;
import app.core.ListUtils;
import app.core.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutPath {
    /**
     * 0 makes the first segment a TextRunLayout and 1 makes it a FloatLine. Any other value throws
     * once a first segment is needed.
     */
    public int algorithm;
    public long bits = 0L;
    /**
     * Only mode 0 passes true to copyWith when a follow-on segment is derived.
     */
    public int mode;
    public ArrayList<SpacingMetrics> points = new ArrayList<>();
    public float scale;
    public float spacing;
    /**
     * Committed segments in order. The last one is the base for both getCurrentSnake and
     * extendTail.
     */
    public ArrayList<ShapeBase2> snakes = new ArrayList<>();

    public LayoutPath(long size, float scale, int mode, int algorithm, float spacing) {
        this.bits = size;
        this.scale = scale;
        this.mode = mode;
        this.algorithm = algorithm;
        this.spacing = spacing;
    }

    /**
     * Commits a new segment without any fit check. copyWithScale uses this to open each segment
     * before filling it.
     */
    public final void saveCurrent() {
        ListUtils.addAndGetIndex(this.snakes, getCurrentSnake());
    }

    /**
     * Creates a new segment but does not record it. Each call returns a new object, so extendHead
     * keeps one instance s for both the fit test and the commit.
     */
    public final ShapeBase2 getCurrentSnake() {
        if (this.snakes.size() == 0) {
            switch (this.algorithm) {
                case 0:
                    return new TextRunLayout(0L);
                case 1:
                    return new FloatLine(0L);
                default:
                    throw new IllegalStateException("Unexpected snake algorithm offset.");
            }
        }
        return this.snakes.get(this.snakes.size() - 1).copyWith(this.mode == 0, this.spacing * this.scale);
    }

    /**
     * The point's scale is set before measuring and stays set even when the point does not fit. On
     * failure neither list changes.
     */
    public final boolean extendHead(SpacingMetrics point) {
        point.setScale(this.scale);
        Rect2 bounds = getBounds();
        ShapeBase2 s = getCurrentSnake();
        Rect2 bounds2 = Rect2.union(s.getChildPosition(point), bounds);
        if (!fitsWithin(bounds2)) {
            return false;
        }
        ListUtils.addAndGetIndex(this.snakes, s);
        s.attachChild(point);
        ListUtils.addAndGetIndex(this.points, point);
        return true;
    }

    /**
     * Requires at least one committed segment. On an empty list getLastSnake throws
     * IndexOutOfBoundsException.
     */
    public final boolean extendTail(SpacingMetrics point) {
        point.setScale(this.scale);
        Rect2 bounds = getBounds();
        ShapeBase2 s = getLastSnake();
        Rect2 bounds2 = Rect2.union(s.getChildPosition(point), bounds);
        if (!fitsWithin(bounds2)) {
            return false;
        }
        s.attachChild(point);
        ListUtils.addAndGetIndex(this.points, point);
        return true;
    }

    public final float distanceToHead(SpacingMetrics point) {
        return distanceBetween(getCurrentSnake(), point);
    }

    public final float distanceToTail(SpacingMetrics point) {
        return distanceBetween(getLastSnake(), point);
    }

    /**
     * Example: budget 200×100, union bounds 50×50 and scale 1.5 give x=4, y=2, min 2, result 3.
     */
    public final float distanceBetween(ShapeBase2 linear, SpacingMetrics point) {
        Rect2 bounds = Rect2.union(getBounds(), linear.getChildPosition(point));
        float x = Float.intBitsToFloat((int) this.bits) / bounds.getWidth();
        float y = FloatBits.unpackHighFloat(this.bits) / bounds.getHeight();
        return this.scale * Math.min(x, y);
    }

    /**
     * An empty path yields a default Rect2. The first segment is unioned twice, which does not
     * change the result.
     */
    public final Rect2 getBounds() {
        if (this.snakes.size() == 0) {
            return new Rect2();
        }
        Rect2 result = this.snakes.get(0).getPosition();
        Iterator<ShapeBase2> it = this.snakes.iterator();
        while (it.hasNext()) {
            ShapeBase2 s = it.next();
            result = Rect2.union(result, s.getPosition());
        }
        return result;
    }

    public final ShapeBase2 getLastSnake() {
        this.snakes.size();
        return this.snakes.get(this.snakes.size() - 1);
    }

    /**
     * For each adjacent pair, places the next segment's first child relative to segment i and
     * takes the largest width-only ratio. With one segment the loop does not run and the result is
     * 0. Every later segment must have at least one child.
     */
    public final float computeSpan() {
        Rect2 bounds = this.snakes.get(0).getPosition();
        float highest = 0.0f;
        for (int i = 0; i <= this.snakes.size() - 2; i++) {
            ShapeBase2 s = this.snakes.get(i);
            Rect2 joined = Rect2.union(bounds, s.getChildPosition(this.snakes.get(i + 1).getChildren().get(0)));
            highest = Math.max(highest, Float.intBitsToFloat((int) this.bits) / joined.getWidth());
        }
        return this.scale * highest;
    }

    /**
     * Rebuilds the segment structure under the new scale. extendTail calls setScale(scale) on each
     * child it adds, and its boolean result is not checked here.
     */
    public final LayoutPath copyWithScale(float scale) {
        LayoutPath copy = new LayoutPath(this.bits, scale, this.mode, this.algorithm, this.spacing);
        Iterator<ShapeBase2> it = this.snakes.iterator();
        while (it.hasNext()) {
            ShapeBase2 snake = it.next();
            copy.saveCurrent();
            Iterator<SpacingMetrics> it2 = snake.getChildren().iterator();
            while (it2.hasNext()) {
                SpacingMetrics child = it2.next();
                copy.extendTail(child);
            }
        }
        return copy;
    }

    /**
     * Width and height are each compared with FloatUtil.isAtMost against the matching half of
     * bits.
     */
    public final boolean fitsWithin(Rect2 boundary) {
        long size = boundary.getSizeBits();
        return FloatUtil.isAtMost(Float.intBitsToFloat((int) size), Float.intBitsToFloat((int) this.bits)) && FloatUtil.isAtMost(FloatBits.unpackHighFloat(size), FloatBits.unpackHighFloat(this.bits));
    }

    public final int getAlgorithm() {
        return this.algorithm;
    }

    public final int getMode() {
        return this.mode;
    }

    public final long getBits() {
        return this.bits;
    }

    public final ArrayList<SpacingMetrics> getPoints() {
        return this.points;
    }

    public final ArrayList<ShapeBase2> getSnakes() {
        return this.snakes;
    }
}
