/*
 * Separates overlapping labels that are placed around a centre by angle. alignShapes keys each
 * label by its normalized angle and walks the labels in the map's index order, wrapping around. It
 * collects runs of consecutive labels that overlap and share a quadrant into groups. layoutGroups
 * anchors each group at its middle label or middle pair and pushes the other members outward one
 * by one on both sides, clearing each from the growing union of bounds. spreadShapes then keeps
 * pushing past the group while neighbours still overlap.
 */
package app.layout;

import app.core.IntMap;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.Rect2;
import java.util.ArrayList;

public final class ShapeAngleLayout {
    /**
     * Every index helper reads this map through wrapIndex, so callers may pass negative or
     * out-of-range indices.
     */
    public IntMap<LabelPlacement> angleMap;

    public ShapeAngleLayout(ArrayList<LabelPlacement> list) {
        this.angleMap = buildAngleMap(list);
    }

    // Keys are the normalized angles scaled by 60000.
    public static IntMap<LabelPlacement> buildAngleMap(ArrayList<LabelPlacement> list) {
        IntMap<LabelPlacement> map = new IntMap<>();
        for (LabelPlacement s : list) {
            double angle = MathUtil.normalizeAngle(s.getAngle());
            // Example: an angle of 90.5 gives the key 5430000. Labels whose scaled angles truncate
            // to the same int share a key in the map.
            map.put((int) (angle * 60000.0d), s);
        }
        return map;
    }

    public static void alignShapes(ArrayList<LabelPlacement> list) {
        ArrayList<ShapeGroup> groupList;
        // Null or empty input does nothing.
        if (list != null && list.size() != 0) {
            ShapeAngleLayout layout = new ShapeAngleLayout(list);
            int firstSeparator = 0;
            if (layout.angleMap.size() != 0) {
                // Looks for the first adjacent pair that does not overlap. If every adjacent pair
                // overlaps, i ends at 0 and firstSeparator stays 0.
                int i = 1;
                while (true) {
                    if (i >= layout.angleMap.size()) {
                        i = 0;
                        break;
                    } else if (!overlaps(layout.shapeAt(i - 1), layout.shapeAt(i))) {
                        firstSeparator = i;
                        break;
                    } else {
                        i++;
                    }
                }
                ArrayList<ShapeGroup> groups = new ArrayList<>();
                // If no gap was found, the walk starts at the first label whose quadrant differs
                // from label 0's, or at 0 if all labels share one quadrant.
                if (firstSeparator == 0) {
                    firstSeparator = layout.findGroupStart();
                    i = firstSeparator;
                }
                int startIdx = firstSeparator;
                int lastQuadrant = quadrantOf(layout.angleAt(firstSeparator), true);
                int count = 0;
                LabelPlacement shape = layout.shapeAt(i);
                int start = 1;
                // Visits each of the other labels once, going around from i. A run ends at a
                // non-overlapping neighbour or a quadrant change, and it is recorded as count+1
                // labels only if it holds at least two. Example: if B overlaps A and C overlaps B
                // in the same quadrant, count reaches 2 and a group of 3 starts at A.
                while (start < layout.angleMap.size()) {
                    int idx = layout.wrapIndex(i + start);
                    int quadrant = quadrantOf(layout.angleAt(idx), true);
                    LabelPlacement next = layout.shapeAt(idx);
                    if (!overlaps(shape, next) || quadrant != lastQuadrant) {
                        if (count > 0) {
                            ListUtils.addAndGetIndex(groups, new ShapeGroup(startIdx, count + 1));
                        }
                        startIdx = idx;
                        count = 0;
                    } else {
                        count++;
                    }
                    start++;
                    shape = next;
                    lastQuadrant = quadrant;
                }
                if (count > 0) {
                    ListUtils.addAndGetIndex(groups, new ShapeGroup(startIdx, count + 1));
                }
                if (groups.size() > 0) {
                    groupList = groups;
                } else {
                    groupList = null;
                }
            } else {
                groupList = null;
            }
            if (groupList != null) {
                // Groups are laid out only when at least one was found.
                layout.layoutGroups(groupList);
            }
        }
    }

    public static boolean overlaps(LabelPlacement a, LabelPlacement b) {
        return !Rect2.intersection(a.getBounds(), b.getBounds()).isEmpty();
    }

    /**
     * For an odd group, the middle label stays where it is and its bounds are the starting bounds.
     * For an even group, the two middle labels are separated first: both are pushed off the centre
     * of their overlap, or the movable one is cleared from the fixed one. Their union then becomes
     * the starting bounds.
     */
    public final void layoutGroups(ArrayList<ShapeGroup> list) {
        for (ShapeGroup group : list) {
            int groupStart;
            int half;
            if (group.isEven()) {
                groupStart = group.start;
                half = group.count / 2;
            } else {
                groupStart = group.start;
                // Example: count 5 gives half 2, so angleIndex and pairIndex are both start+2, the
                // single middle label. Count 4 gives angleIndex start+2 and pairIndex start+1.
                half = (int) Math.floor(group.count / 2.0);
            }
            int angleIndex = groupStart + half;
            int pairIndex;
            if (group.isEven()) {
                pairIndex = angleIndex - 1;
            } else {
                pairIndex = angleIndex;
            }
            Rect2 bounds;
            if (!group.isEven()) {
                bounds = shapeAt(angleIndex).getBounds();
            } else {
                LabelPlacement s = shapeAt(angleIndex);
                LabelPlacement s2 = shapeAt(pairIndex);
                if (s.isMovable() && s2.isMovable()) {
                    Rect2 commonRegion = Rect2.intersection(s.getBounds(), s2.getBounds());
                    float centerX = commonRegion.getLeft() + commonRegion.getWidth() / 2.0f;
                    float centerY = commonRegion.getTop() + commonRegion.getHeight() / 2.0f;
                    // A zero-size rect at the overlap's centre makes placeShape use a quarter of
                    // the gap as the margin, and the opposite direction flags push the two labels
                    // to opposite sides.
                    Rect2 center = new Rect2(centerX, centerY, 0.0f, 0.0f);
                    placeShape(angleIndex, center, true);
                    placeShape(pairIndex, center, false);
                } else if (s.isMovable()) {
                    placeShape(angleIndex, s2.getBounds(), true);
                } else if (s2.isMovable()) {
                    placeShape(pairIndex, s.getBounds(), false);
                }
                bounds = Rect2.union(s.getBounds(), s2.getBounds());
            }
            // Each step moves one more label on each side, with angleIndex rising in the clockwise
            // direction and pairIndex falling in the other. The low side is placed against the
            // bounds from before the high-side move, and then both are joined into the bounds.
            // Example: count 5 places start+3 and start+1, then start+4 and start+0.
            for (int j = 1; j <= (group.count - 1) / 2; j++) {
                angleIndex++;
                Rect2 hiBounds = placeShape(angleIndex, bounds, true);
                pairIndex--;
                bounds = Rect2.union(hiBounds, placeShape(pairIndex, bounds, false));
            }
            // Labels beyond each end are then pushed the same way for as long as they overlap
            // their inner neighbour.
            spreadShapes(angleIndex, bounds, true);
            spreadShapes(pairIndex, bounds, false);
        }
    }

    public final double angleAt(int i) {
        int index = wrapIndex(i);
        // The key holds the angle scaled by 60000, so any fraction smaller than 1/60000 of a
        // degree was lost when the key was made.
        return MathUtil.normalizeAngle(this.angleMap.keyAt(index) / 60000.0);
    }

    public final LabelPlacement shapeAt(int i) {
        return this.angleMap.valueAt(wrapIndex(i));
    }

    /**
     * Maps any index into 0..size-1. For size 5, 7 maps to 2, -1 to 4, and -7 to -2 and then to 3.
     */
    public final int wrapIndex(int i) {
        if (Math.abs(i) >= this.angleMap.size()) {
            i %= this.angleMap.size();
        }
        if (i < 0) {
            return i + this.angleMap.size();
        }
        return i;
    }

    /**
     * Moves a movable label along one axis so that it sits just outside rect, on the side given by
     * its angle's quadrant, and returns rect joined with the label's bounds. A fixed label is not
     * moved but is still joined into the result.
     */
    public final Rect2 placeShape(int i, Rect2 rect, boolean isClockwise) {
        LabelPlacement shape = shapeAt(i);
        if (shape.isMovable()) {
            int quadrant = quadrantOf(angleAt(i), isClockwise);
            // The margin is half the label gap, or a quarter when rect has zero size on that axis.
            float marginX = shape.getLabelGap() / (MathUtil.isZero(rect.getWidth()) ? 4 : 2);
            float marginY = shape.getLabelGap() / (!MathUtil.isZero(rect.getHeight()) ? 2 : 4);
            float deltaX = 0.0f;
            float deltaY = 0.0f;
            switch (quadrant) {
                case 0:
                    // Example: with rect.left 100, a label right edge of 120 and a gap of 8, the
                    // margin is 4 and deltaX is -24, which leaves the label's right edge at 96.
                    deltaX = rect.getLeft() - shape.getBounds().getRight() - marginX;
                    break;
                case 1:
                    deltaX = rect.getRight() - shape.getBounds().getLeft() + marginX;
                    break;
                case 2:
                    deltaY = rect.getTop() - shape.getBounds().getBottom() - marginY;
                    break;
                case 3:
                    deltaY = rect.getBottom() - shape.getBounds().getTop() + marginY;
                    break;
            }
            shape.offset(deltaX, deltaY);
            shape.updateBounds();
        }
        return Rect2.union(rect, shape.getBounds());
    }

    /**
     * Steps outward from i at most size-1 times. Each time the next label overlaps the current
     * one, it is placed against the growing rect, and the loop stops at the first neighbour that
     * does not overlap.
     */
    public final void spreadShapes(int i, Rect2 rect, boolean isClockwise) {
        for (int j = 1; j < this.angleMap.size(); j++) {
            if (overlaps(shapeAt(i), shapeAt((isClockwise ? 1 : -1) + i))) {
                rect = placeShape(isClockwise ? i + 1 : i - 1, rect, isClockwise);
                i = isClockwise ? i + 1 : i - 1;
            } else {
                return;
            }
        }
    }

    /**
     * Returns the first index whose clockwise quadrant differs from that of index 0, or 0 when all
     * labels share one quadrant.
     */
    public final int findGroupStart() {
        int startQuadrant = quadrantOf(angleAt(0), true);
        for (int i = 0; i < this.angleMap.size(); i++) {
            if (quadrantOf(angleAt(i), true) != startQuadrant) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Splits the circle into four 90-degree sectors centred on 0, 90, 180 and 270 degrees. The
     * direction flag swaps codes 0 and 1 and codes 2 and 3; for example, 100 degrees gives 0
     * clockwise and 1 otherwise.
     */
    public static int quadrantOf(double angleDegrees, boolean isClockwise) {
        if (angleDegrees >= 315.0d || angleDegrees < 45.0d) {
            return isClockwise ? 3 : 2;
        }
        if (angleDegrees >= 45.0d && angleDegrees < 135.0d) {
            return isClockwise ? 0 : 1;
        }
        if (angleDegrees >= 135.0d && angleDegrees < 225.0d) {
            return isClockwise ? 2 : 3;
        }
        return isClockwise ? 1 : 0;
    }

    /**
     * A run of count consecutive labels starting at map index start; the layout's accessors wrap
     * any index that runs past the end.
     */
    public static final class ShapeGroup {
        public int count;
        public int start;

        public ShapeGroup(int start, int count) {
            this.start = start;
            this.count = count;
        }

        public final boolean isEven() {
            return this.count % 2 == 0;
        }
    }
}
