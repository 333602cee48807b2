/*
 * Produces a ShapeDef for a drawing shape in one of two ways. For a fixed list of shape types, and
 * for shapes that carry adjust slots their type has no guide handling for, it walks the
 * path-command array (property 326) and consumes resolved points in order. All other types load a
 * named preset and may have its guide values replaced. The converter instance holds the walk
 * state: point array, read cursor, last point read and current command, which nextPoint and the
 * arc helpers advance together. A static table filled at class load maps shape types to default
 * guide sets, and further static helpers adjust text insets stored in the shape's attributes.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.core.AffineTransform;
import app.core.PropertyStore;
import app.core.BoundsEncoder;
import app.core.CharUtil;
import app.core.FloatBits;
import app.core.IntMap;
import app.core.ListUtils;
import app.core.LongTable2;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PathFactory;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.CubicBezier;

/**
 * Converts drawing shape geometry into path-based shape definitions and
 * resolves adjust guide values for preset shapes.
 */
public final class ShapeGeometryConverter {
    /**
     * Keyed by the value of getState(). It is filled only by registerPreset in the static block
     * below and only read afterwards. Several types are registered with the same GuideSet
     * instance, so changing one entry's guide list changes it for every type sharing that
     * instance.
     */
    public static IntMap<GuideSet> presetShapeTable = new IntMap<GuideSet>();
    /**
     * Shape being converted; its state picks the branch in buildCustomGeometry, and its properties
     * supply path commands, points, sizes and text rectangles.
     */
    public DrawingElement shape;
    /**
     * Packed points: X is read as float bits from the low 32 bits, Y through PointPacker.unpackY.
     * They are consumed strictly in order through nextPoint.
     */
    public long[] pathPoints;
    /**
     * Command currently being processed; the arc helpers read its count to know how many points to
     * consume.
     */
    public PathCommand currentSegment;
    public PathCommand[] pathSegments;
    /**
     * Last point consumed. The arc helpers use it as the point the previous segment ended on, to
     * decide whether a connecting line is needed.
     */
    public long lastPoint = 0L;
    /**
     * Read cursor into pathPoints, kept in range by clampPointIndex before every read.
     */
    public int pointIndex;

    static {
        // Each registration pairs guide names with "val N" strings, all disabled (buildGuides
        // passes false), and stores the set under a shape type. updateGuideValues later reads the
        // number after the space in each string.
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 29287" }), 10);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 38250" }), 58);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 50000" }), 5);
        registerPreset(buildGuides(new String[] { "adj1" }, new String[] { "val 50000" }), 34);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 50000" }), 184);
        registerPreset(buildGuides(new String[] { "adj1" }, new String[] { "val 0" }), 38);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 37500" }), 92);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 4653" }), 96);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 16667" }), 185);
        registerPreset(buildGuides(new String[] { "adj", "vf" }, new String[] { "val 25000", "val 115470" }), 9);
        registerPreset(buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 50000", "val 50000" }), 35);
        registerPreset(buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 0", "val 0" }), 39);
        registerPreset(buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 13005", "val 0" }), 64);
        registerPreset(buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 6500", "val 0" }), 188);
        registerPreset(buildGuides(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val -41667", "val 66667", "val 16667" }), 17);
        registerPreset(buildGuides(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 50000", "val 50000", "val 50000" }), 36);
        registerPreset(buildGuides(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 0", "val 0", "val 0" }), 40);
        registerPreset(buildGuides(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val -43750", "val 70000", "val 16667" }), 62);
        // From here one GuideSet object is reused for every type listed after it, until guides is
        // reassigned.
        GuideSet guides = buildGuides(new String[] { "adj" }, new String[] { "val 8333" });
        registerPreset(guides, 85);
        registerPreset(guides, 86);
        registerPreset(guides, 186);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 12500" });
        registerPreset(guides, 57);
        registerPreset(guides, 65);
        registerPreset(guides, 84);
        registerPreset(guides, 97);
        registerPreset(guides, 98);
        registerPreset(guides, 187);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 37500" });
        registerPreset(guides, 60);
        registerPreset(guides, 59);
        registerPreset(guides, 18);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 16667" });
        registerPreset(guides, 2);
        registerPreset(guides, 21);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 25000" });
        registerPreset(guides, 7);
        registerPreset(guides, 11);
        registerPreset(guides, 15);
        registerPreset(guides, 16);
        registerPreset(guides, 22);
        registerPreset(guides, 23);
        registerPreset(guides, 55);
        registerPreset(guides, 183);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val -43750", "val 70000" });
        registerPreset(guides, 61);
        registerPreset(guides, 63);
        registerPreset(guides, 106);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 8333", "val 50000" });
        registerPreset(guides, 87);
        registerPreset(guides, 88);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 12500", "val 50000" });
        registerPreset(guides, 53);
        registerPreset(guides, 54);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 50000", "val 20000" });
        registerPreset(guides, 69);
        registerPreset(guides, 70);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 50000", "val 25000" });
        registerPreset(guides, 13);
        registerPreset(guides, 66);
        registerPreset(guides, 67);
        registerPreset(guides, 68);
        registerPreset(guides, 93);
        registerPreset(guides, 94);
        registerPreset(guides, 14);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 25000", "val 50000", "val 12500" });
        registerPreset(guides, 107);
        registerPreset(guides, 108);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3" }, new String[] { "val 20000", "val 40000", "val 33333" });
        registerPreset(guides, 102);
        registerPreset(guides, 103);
        registerPreset(guides, 104);
        registerPreset(guides, 105);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 25000", "val 25000", "val 12500", "val 50000" });
        registerPreset(guides, 81);
        registerPreset(guides, 82);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 18750", "val -8333", "val 112500", "val -38333" });
        registerPreset(guides, 41);
        registerPreset(guides, 44);
        registerPreset(guides, 47);
        registerPreset(guides, 50);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 18750", "val -8333", "val 112500", "val -8333" });
        registerPreset(guides, 178);
        registerPreset(guides, 179);
        registerPreset(guides, 180);
        registerPreset(guides, 181);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3", "adj4" }, new String[] { "val 25000", "val 25000", "val 16667", "val 66667" });
        registerPreset(guides, 77);
        registerPreset(guides, 78);
        registerPreset(guides, 79);
        registerPreset(guides, 80);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3", "adj4", "adj5", "adj6" }, new String[] { "val 18750", "val -8333", "val 18750", "val -16667", "val 112500", "val -46667" });
        registerPreset(guides, 42);
        registerPreset(guides, 45);
        registerPreset(guides, 48);
        registerPreset(guides, 51);
        guides = buildGuides(new String[] { "adj1", "adj2", "adj3", "adj4", "adj5", "adj6", "adj7", "adj8" }, new String[] { "val 18750", "val 108333", "val 18750", "val 116667", "val 100000", "val 116667", "val 112963", "val 108333" });
        registerPreset(guides, 43);
        registerPreset(guides, 46);
        registerPreset(guides, 49);
        registerPreset(guides, 52);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 50000" });
        registerPreset(guides, 24);
        registerPreset(guides, 26);
        registerPreset(guides, 136);
        registerPreset(guides, 138);
        registerPreset(guides, 139);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 14287" });
        registerPreset(guides, 27);
        registerPreset(guides, 30);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 22222" });
        registerPreset(guides, 25);
        registerPreset(guides, 137);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 13005", "val 0" });
        registerPreset(guides, 28);
        registerPreset(guides, 156);
        registerPreset(guides, 157);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 10800000", "val 50000" });
        registerPreset(guides, 29);
        registerPreset(guides, 148);
        registerPreset(guides, 151);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 10800000" });
        registerPreset(guides, 31);
        registerPreset(guides, 144);
        registerPreset(guides, 147);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 25000" }), 140);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 75000" }), 141);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 62500" });
        registerPreset(guides, 142);
        registerPreset(guides, 143);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 0" }), 145);
        registerPreset(buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 10823886", "val 50000" }), 150);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 45977" }), 152);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 43477" }), 153);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 44444" });
        registerPreset(guides, 154);
        registerPreset(guides, 155);
        registerPreset(guides, 173);
        guides = buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 6500", "val 0" });
        registerPreset(guides, 158);
        registerPreset(guides, 159);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 13634" }), 160);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 18750" }), 161);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 68083" }), 162);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 53125" }), 163);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 31917" }), 164);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 46875" }), 165);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 28028" });
        registerPreset(guides, 166);
        registerPreset(guides, 167);
        guides = buildGuides(new String[] { "adj" }, new String[] { "val 33333" });
        registerPreset(guides, 168);
        registerPreset(guides, 169);
        registerPreset(guides, 170);
        registerPreset(guides, 171);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 55556" }), 172);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 85713" }), 174);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 14287" }), 175);
        registerPreset(buildGuides(new String[] { "adj" }, new String[] { "val 10823886" }), 146);
        registerPreset(buildGuides(new String[] { "adj1", "adj2" }, new String[] { "val 0", "val 50000" }), 149);
    }

    /**
     * Only stores the shape. pathSegments and pathPoints stay null until buildCustomGeometry sets
     * them, and nextPoint and the arc helpers need pathPoints to be set first.
     */
    public ShapeGeometryConverter(DrawingElement shape) {
        this.shape = shape;
    }

    /**
     * Fills the four slots in the order registerGuideFormula later reads them: firstTable holds
     * left, secondTable top, thirdTable right and fourthTable bottom, each passed through
     * MathUtil.toFixed. It is used for the 0 to 21600 fallback box and for rectangles built from
     * guide values.
     */
    public static CodeTables createBounds(double left, double top, double right, double bottom) {
        CodeTables rect = new CodeTables();
        rect.secondTable = new IntBoolPair(MathUtil.toFixed(top));
        rect.firstTable = new IntBoolPair(MathUtil.toFixed(left));
        rect.thirdTable = new IntBoolPair(MathUtil.toFixed(right));
        rect.fourthTable = new IntBoolPair(MathUtil.toFixed(bottom));
        return rect;
    }

    /**
     * Pairs names[i] with values[i]. If the arrays differ in length, an empty set is returned
     * instead of an error, and empty arrays also give an empty set.
     */
    public static GuideSet buildGuides(String[] names, String[] values) {
        GuideSet guides = new GuideSet();
        if (names.length != values.length) {
            return guides;
        } else {
            for (int i = 0; i < names.length; ++i)
                guides.addGuideB(names[i], values[i], false);
            return guides;
        }
    }

    /**
     * Widens the text insets by how far the transformed shape bounds reach
     * beyond the original bounds.
     */
    public static void applyTextRotation(DrawingShape shape, int alignment, double tx, double ty, double scaleX, double scaleY, double rotateOffsetX, double rotateOffsetY, double angleX, TimeSpan angleY) {
        // Works on a rectangle at the origin with the shape's width and height converted to EMU.
        Rect2 rect = new Rect2(0.0F, 0.0F, UnitConverter2.toEmu(shape.getWidth()), UnitConverter2.toEmu(shape.getHeight()));
        // The pivot is measured from the centre as a fraction of the size: with width 1000, tx 0
        // gives x 500 and tx 0.5 gives x 1000.
        float x = rect.getWidth() * ((float) tx + 0.5F);
        float y = rect.getHeight() * ((float) ty + 0.5F);
        AffineTransform transformMatrix = new AffineTransform();
        // Moves the pivot to the origin, applies the four-term matrix with no translation of its
        // own, then moves back and adds the (dx, dy) offset. The order of these three steps is
        // what makes the matrix act about the pivot.
        transformMatrix.translateWith(-x - rect.getX(), -y - rect.getY(), 1);
        transformMatrix.concatenate(new AffineTransform((float) scaleX, (float) scaleY, (float) rotateOffsetX, (float) rotateOffsetY, 0.0F, 0.0F), 1);
        // Polar offset: angleX is the distance and angleY's normalized value is the angle given to
        // Math.cos and Math.sin in radians. For example, angleX 100 at angle 0 gives dx 100 and dy
        // 0.
        float dx = (float) (Math.cos(angleY.getNormalizedValue()) * angleX);
        float dy = (float) (Math.sin(angleY.getNormalizedValue()) * angleX);
        transformMatrix.translateWith(x + rect.getX() + dx, y + rect.getY() + dy, 1);
        Rect2 transformedRect = BoundsEncoder.transformRect(rect, transformMatrix);
        // Each side's value is how far the transformed bounds reach past the original on that
        // side, truncated to int and never negative. A transformed left of -30 against an original
        // left of 0 gives left 30.
        int left = Math.max((int) (rect.getLeft() - transformedRect.getLeft()), 0);
        int top = Math.max((int) (rect.getTop() - transformedRect.getTop()), 0);
        int right = Math.max((int) (transformedRect.getRight() - rect.getRight()), 0);
        int bottom = Math.max((int) (transformedRect.getBottom() - rect.getBottom()), 0);
        // For alignment 1 or 5 the insets are made symmetric: left 30 and right 10 both become 30,
        // and top and bottom likewise take the larger of the two.
        if (alignment == 1 || alignment == 5) {
            left = Math.max(left, right);
            top = Math.max(top, bottom);
            right = left;
            bottom = top;
        }

        // The amounts are added to the existing insets rather than replacing them.
        addTextInsets(shape, left, right, top, bottom);
    }

    /**
     * Reads the four inset properties through getOrDefault, adds the deltas and writes the sums
     * back with setLocal. By parameter order, 4143 takes left, 4145 right, 4144 top and 4146
     * bottom. Even with all-zero deltas the current values are written as local values.
     */
    public static void addTextInsets(DrawingElement shape, int left, int right, int top, int bottom) {
        LayeredAttributes props = shape.getAttributes();
        int currentLeft = (Integer)props.getOrDefault(4143);
        int currentRight = (Integer)props.getOrDefault(4145);
        int currentTop = (Integer)props.getOrDefault(4144);
        int currentBottom = (Integer)props.getOrDefault(4146);
        props.setLocal(4143, currentLeft + left);
        props.setLocal(4145, currentRight + right);
        props.setLocal(4144, currentTop + top);
        props.setLocal(4146, currentBottom + bottom);
    }

    /**
     * Runs in two phases. First, if the shape's type has a registered set with at least one guide,
     * the target's B list is replaced by entries built from each registered guide's name, its
     * link's name (the "val N" text) and its enabled flag. Then, only when the shape has an adjust
     * slot, the values are recomputed from those slots, or the list is cleared.
     */
    public static void applyGuideOverrides(DrawingElement shape, GuideSet targetGuideSet) {
        if (presetShapeTable.containsKey(shape.getState())) {
            GuideSet guideSet = presetShapeTable.get(shape.getState());
            if (guideSet.getGuideListB().size() > 0) {
                // Clearing first makes the registered defaults replace the preset's guides instead
                // of being appended to them.
                targetGuideSet.getGuideListB().clear();
                Iterator iterator = guideSet.getGuideListB().iterator();

                while(iterator.hasNext()) {
                    Style3 guide = (Style3)iterator.next();
                    targetGuideSet.addGuideB(guide.getName(), guide.getLink().getName(), guide.isEnabled());
                }
            }
        }

        int type = shape.getState();
        // Dependent types recompute values in reverse slot order. Types that need no reset keep
        // the copied defaults, except special types, which lose them. Every other case recomputes
        // in forward order. When called from buildCustomGeometry, hasBorder is false here, so the
        // middle branch depends only on needsGuideReset.
        if (hasGuideFlags(shape)) {
            if (isDependentShapeType(type)) {
                updateGuideValues(shape, targetGuideSet, true);
            } else if (!needsGuideReset(type) && !shape.hasBorder()) {
                if (isSpecialShapeType(type)) {
                    targetGuideSet.getGuideListB().clear();
                }
            } else {
                updateGuideValues(shape, targetGuideSet, false);
            }
        }

    }

    /**
     * Keeps only disabled guides; enabled ones are dropped when the list is cleared. Each kept
     * guide i maps to slot 327 + i, or 327 + (n - 1 - i) when reverseOrder is set, so with two
     * guides in reverse the first reads slot 328 and the second 327. Its new value is round(slot
     * value × 4.62962963 + current guide number − type default × 4.62962963).
     */
    public static void updateGuideValues(DrawingElement shape, GuideSet targetGuideSet, boolean reverseOrder) {
        ArrayList disabledGuides = new ArrayList();
        Iterator iterator = targetGuideSet.getGuideListB().iterator();

        while(iterator.hasNext()) {
            Style3 guide = (Style3)iterator.next();
            if (!guide.isEnabled()) {
                ListUtils.addAndGetIndex(disabledGuides, guide);
            }
        }

        // The list is cleared only after the disabled guides are copied out, because the loop
        // below re-adds them.
        targetGuideSet.getGuideListB().clear();

        for(int i = 0; i < disabledGuides.size(); ++i) {
            Style3 guide = (Style3)disabledGuides.get(i);
            int index = reverseOrder ? disabledGuides.size() - (i + 1) : i;
            int valueIndex = 327 + index;
            int originalValue = (Integer)shape.get(valueIndex);
            LayeredAttributes props = ShapeTypeCache.getShapeType(shape.getState());
            // Without a cached default for this slot the adjustment stays 0, so the scaled slot
            // value is added on top of the guide's current number. For example, slot 8100 and "val
            // 25000" give 62500.
            int adjustment = 0;
            if (props != null && props.hasKey(valueIndex)) {
                adjustment = (int)(((Integer)props.getRaw(valueIndex)).intValue() * 4.62962963D);
            }

            String[] parts = Text2.splitOnChar(guide.getLink().getName(), ' ');
            // Worked case: guide "val 25000", slot value 8100, type default 5400. The adjustment
            // is (int)(5400 × 4.62962963) = 25000, and 8100 × 4.62962963 + (25000 − 25000) rounds
            // to 37500. parts[1] requires the "val N" form that buildGuides produces.
            int adjustedValue = (int)MathUtils.roundHalfEven(originalValue * 4.62962963D + (CharUtil.digitValue(parts[1]) - adjustment));
            // Re-added under the same name and enabled flag, so the guide order follows the loop
            // order.
            targetGuideSet.addGuideB(guide.getName(), Text2.format("val {0}", adjustedValue), guide.isEnabled());
        }

    }

    /**
     * Adds a straight line to the arc's start point when it differs from the previous point in X
     * or Y, so consecutive arcs stay joined. The comparison uses float values, while the line's
     * coordinates are truncated to int.
     */
    public static void appendLineIfMoved(LayoutContext3 path, PropertyStore shape, long lastPoint) {
        long initialPoint = shape.getStartPoint();
        if (Float.intBitsToFloat((int)initialPoint) != Float.intBitsToFloat((int)lastPoint) || PointPacker.unpackY(initialPoint) != PointPacker.unpackY(lastPoint)) {
            LineToElement line = new LineToElement();
            line.setNode(new LengthPair((int)Float.intBitsToFloat((int)initialPoint), (int)PointPacker.unpackY(initialPoint)));
            path.addSegment(line);
        }
    }

    public static void registerPreset(GuideSet guides, int type) {
        presetShapeTable.put(type, guides);
    }

    /**
     * Converts the arc to cubic Bézier rows with toPath. A MoveTo to the first control point is
     * added only while the path has no segments yet, so only the first curve of a still-empty path
     * opens it. Every row then adds a cubic segment through control points 1 to 3, with
     * coordinates truncated to int.
     */
    public static void appendArcPath(PropertyStore shape, LayoutContext3 path) {
        LongTable2 bezierPoints = shape.toPath();

        for(int i = 0; i < bezierPoints.rows(); ++i) {
            CubicBezier bez = new CubicBezier(bezierPoints, i);
            if (path.getSegments().size() == 0) {
                MoveToCommand start = new MoveToCommand();
                start.setPoint(new LengthPair((int)Float.intBitsToFloat((int)bez.getControl0()), (int)PointPacker.unpackY(bez.getControl0())));
                path.addSegment(start);
            }

            LengthPair[] p = new LengthPair[]{new LengthPair((int)Float.intBitsToFloat((int)bez.getControl1()), (int)PointPacker.unpackY(bez.getControl1())), new LengthPair((int)Float.intBitsToFloat((int)bez.getControl2()), (int)PointPacker.unpackY(bez.getControl2())), new LengthPair((int)Float.intBitsToFloat((int)bez.getControl3()), (int)PointPacker.unpackY(bez.getControl3()))};
            path.addSegment(new CubicBezierSegment(p));
        }

    }

    /**
     * Checks the ten keys 327 to 336 with hasKey on the shape's attributes; one present key is
     * enough for true.
     */
    public static boolean hasGuideFlags(DrawingElement shape) {
        for(int i = 0; i <= 9; ++i) {
            if (shape.getAttributes().hasKey(327 + i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drops the geometry a converted group carries over from its VML source: the path (325) and
     * the ten adjust slots (327 to 336). A DrawingML group has no geometry of its own; its
     * children keep theirs.
     */
    public static void normalize(GroupShape group) {
        LayeredAttributes props = group.getAttributes();
        props.removeKey(325);
        for (int i = 0; i <= 9; ++i) {
            props.removeKey(327 + i);
        }
    }

    /**
     * Offsets the container path by its height when the shape's text auto-fits;
     * otherwise writes the current text insets back unchanged.
     */
    public static void resetTextInsets(DrawingElement shape) throws Exception {
        // Requires all three: not isSpecialMinus1, text body content, and fit-shape-to-text. The
        // container's height is truncated to int and divided by 12700 before being set as the
        // vertical offset, so a height of 25400.7 gives 2.0.
        if (!shape.isSpecialMinus1() && ((DrawingShape)shape).hasTextBodyContent() && ((DrawingShape)shape).isFitShapeToText()) {
            double insetsAdjust = (double)((int)((CxnShape)shape.getContainer()).getPosition().getHeight());
            ((CxnShape)shape.getContainer()).getPosition().setOffset(0.0D, insetsAdjust / 12700.0D);
        } else {
            // Zero deltas leave the inset values unchanged but store the current values as local
            // values.
            addTextInsets(shape, 0, 0, 0, 0);
        }

    }

    /**
     * Builds a {@link ShapeDef} for a drawing shape, either from the shape's own
     * path data or from the matching preset geometry. May return {@code null}.
     */
    public static ShapeDef buildCustomGeometry(DrawingElement shape) throws Exception {
        // A fresh instance per call, so the walk state (cursor, last point) always starts at zero.
        ShapeGeometryConverter converter = new ShapeGeometryConverter(shape);
        int state = converter.shape.getState();
        // Built from the shape's own path: a fixed set of types, plus shapes with
        // adjust values whose type has no guide handling of its own.
        boolean containsLine = state == 0 || state == 8 || state == 19 || state == 74 || state == 76 || state == 83 || state == 95 || state == 182 || state == 89 || state == 90 || state == 91 || state == 99 || state == 100 || state == 101;
        // Types handled by isDependentShapeType, needsGuideReset or isSpecialShapeType still go to
        // the preset branch even when they carry adjust slots.
        if (!containsLine && hasGuideFlags(converter.shape)) {
            int type = converter.shape.getState();
            containsLine = !(isDependentShapeType(type) || needsGuideReset(type) || isSpecialShapeType(type));
        }

        ShapeDef shapeDef;
        if (containsLine) {
            converter.pathSegments = (PathCommand[]) converter.shape.get(326);
            // Guide values come from the shape's size and are used both to resolve the point list
            // and, for three or six text rectangles, to build the text box.
            int[] guideValues = ShapeGeometry2.computeGuideValuesFromSize((DrawingShape)converter.shape);
            converter.pathPoints = ShapeGeometry2.resolvePathPoints((Point[]) converter.shape.get(325), guideValues);
            // If either array is missing, the code falls back to a plain rectangle, a warning, or
            // null, depending on the text and image properties checked below.
            if (converter.pathSegments != null && converter.pathPoints != null) {
                shapeDef = new ShapeDef();
                // Every subpath starts with path type 5 and the width and height stored in
                // properties 4127 and 4128.
                LayoutContext3 pathForFill = converter.newPathWithOrigin();

                int i;
                // Each command consumes points in order. Type 0 reads one point per line, type 1
                // three per curve, and type 2 one point. Type 3 closes and type 4 adds the
                // finished subpath to shapeDef and starts a new one. Types 161 to 168 draw arcs,
                // 170 and 171 change the path's type or closed flag, and the types listed after
                // default do nothing. Segments after the last type-4 command are not added to
                // shapeDef.
                for(i = 0; i < converter.pathSegments.length; ++i) {
                    converter.currentSegment = converter.pathSegments[i];
                    switch (converter.currentSegment.getType()) {
                        case 0:
                            for(int j = 0; j < converter.currentSegment.getCount(); ++j) {
                                LineToElement line = new LineToElement();
                                // lastPoint is updated on every read because the arc helpers take
                                // it as the point the path currently ends on.
                                converter.lastPoint = converter.nextPoint();
                                line.setNode(new LengthPair(Float.intBitsToFloat((int)converter.lastPoint), PointPacker.unpackY(converter.lastPoint)));
                                pathForFill.addSegment(line);
                            }
                            break;
                        case 1:
                            for(int j = 0; j < converter.currentSegment.getCount(); ++j) {
                                // Each curve takes three consecutive points, two controls and then
                                // the end, so a count of 2 consumes six points.
                                LengthPair[] p = new LengthPair[3];
                                converter.lastPoint = converter.nextPoint();
                                p[0] = new LengthPair(Float.intBitsToFloat((int)converter.lastPoint), PointPacker.unpackY(converter.lastPoint));
                                converter.lastPoint = converter.nextPoint();
                                p[1] = new LengthPair(Float.intBitsToFloat((int)converter.lastPoint), PointPacker.unpackY(converter.lastPoint));
                                converter.lastPoint = converter.nextPoint();
                                p[2] = new LengthPair(Float.intBitsToFloat((int)converter.lastPoint), PointPacker.unpackY(converter.lastPoint));
                                pathForFill.addSegment(new CubicBezierSegment(p));
                            }
                            break;
                        case 2:
                            MoveToCommand start = new MoveToCommand();
                            converter.lastPoint = converter.nextPoint();
                            start.setPoint(new LengthPair(Float.intBitsToFloat((int)converter.lastPoint), PointPacker.unpackY(converter.lastPoint)));
                            pathForFill.addSegment(start);
                            break;
                        case 3:
                            pathForFill.addSegment(new ClosePathSegment());
                            break;
                        case 4:
                            shapeDef.addPath(pathForFill);
                            pathForFill = converter.newPathWithOrigin();
                            break;
                        case 161:
                            // 161 and 162 differ only in whether the first ellipse is joined to
                            // the current point by a line.
                            converter.appendAngleEllipses(pathForFill, true);
                            break;
                        case 162:
                            converter.appendAngleEllipses(pathForFill, false);
                            break;
                        case 163:
                            // 163 and 164 pass segment type 1 to PathFactory.create, while 165 and
                            // 166 pass 0; the boolean again controls the line before the first
                            // arc.
                            converter.appendBoundedArcs(pathForFill, 1, true);
                            break;
                        case 164:
                            converter.appendBoundedArcs(pathForFill, 1, false);
                            break;
                        case 165:
                            converter.appendBoundedArcs(pathForFill, 0, true);
                            break;
                        case 166:
                            converter.appendBoundedArcs(pathForFill, 0, false);
                            break;
                        case 167:
                            // 167 and 168 differ in the quadrant orientation of the first arc;
                            // after that it alternates per point.
                            converter.appendQuadrantArcs(pathForFill, true);
                            break;
                        case 168:
                            converter.appendQuadrantArcs(pathForFill, false);
                            break;
                        case 170:
                            pathForFill.setPathType(4);
                            break;
                        case 171:
                            pathForFill.setClosed(false);
                            break;
                        case 182:
                            break;
                        default:
                            // Any command type not listed throws. The cases below are listed
                            // explicitly so those types reach the end of the switch without
                            // effect.
                            throw new IllegalArgumentException("Parameter name: pathInfo");
                        case -1:
                        case 160:
                        case 169:
                        case 172:
                        case 173:
                        case 174:
                        case 175:
                        case 176:
                        case 177:
                        case 178:
                        case 179:
                        case 180:
                        case 181:
                    }
                }

                // Text rectangles stored in property 343; without any, the text box covers the
                // whole shape.
                CodeTables[] textFragments = (CodeTables[]) converter.shape.get(343);
                CodeTables textBounds;
                if (textFragments != null && textFragments.length > 0) {
                    DrawingShape drawingShape = (DrawingShape)converter.shape;
                    int geomType = drawingShape.getGeometry().getCount();
                    // A geometry count of 0 or 4 selects the first of two fragments; any other
                    // count selects the second.
                    boolean textIsHorizontal = geomType == 0 || geomType == 4;
                    i = textFragments.length;
                    // One fragment is used as is, and two are chosen by orientation. Exactly three
                    // or six build a rectangle from the guide values. Any other count falls back
                    // to the full 0 to 21600 box.
                    switch (i) {
                        case 1:
                            textBounds = textFragments[0];
                            break;
                        case 2:
                            textBounds = textIsHorizontal ? textFragments[0] : textFragments[1];
                            break;
                        default:
                            if (i != 3 && i != 6) {
                                textBounds = createBounds(0.0D, 0.0D, 21600.0D, 21600.0D);
                            } else {
                                Rect2 rect = ShapeGeometry2.buildTextRectangle(drawingShape, guideValues);
                                textBounds = createBounds(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
                            }
                    }

                    // The translator is seeded with FormulaTranslator.maxTempIndex of the
                    // transform's guides, and all four edge guides below take their temporary
                    // names from it.
                    i = FormulaTranslator.maxTempIndex(shapeDef.getTransform());
                    FormulaTranslator formula = new FormulaTranslator((DrawingShape)converter.shape, i);
                    // Left and right are scaled by the shape width (true), and top and bottom by
                    // its height (false).
                    String left = converter.registerGuideFormula(formula, shapeDef, textBounds.firstTable, true);
                    String top = converter.registerGuideFormula(formula, shapeDef, textBounds.secondTable, false);
                    String right = converter.registerGuideFormula(formula, shapeDef, textBounds.thirdTable, true);
                    String bottom = converter.registerGuideFormula(formula, shapeDef, textBounds.fourthTable, false);
                    shapeDef.setGeometry(new RectSpec(left, top, right, bottom));

                } else {
                    // No text rectangles: the text box spans from the top-left corner to the right
                    // and bottom edges.
                    shapeDef.setGeometry(new RectSpec("0", "0", "r", "b"));
                }
            } else if (((DrawingShape)converter.shape).hasTextBodyContent()) {
                Point[] pathPoints = (Point[]) converter.shape.get(337);
                Formula2[] groupItems = (Formula2[]) converter.shape.get(342);
                // Without point data in 337 and without entries in 342, a plain "rect" preset is
                // used. Otherwise a warning is reported and null is returned.
                if ((pathPoints == null || pathPoints.length <= 0) && (groupItems == null || groupItems.length <= 0)) {
                    shapeDef = new ShapeDef();
                    shapeDef.setName("rect");
                } else {
                    Warnings.reportAt(converter.shape.getDocument().getFontSettings(), 1, 4, "Unsupported geometry of the custom shape with image.");
                    shapeDef = null;
                }
            } else {
                // Neither path data nor text content gives null, which the caller has to handle.
                shapeDef = null;
            }
        } else {
            // The preset name comes from the shape state, and parsePreset may return null, which
            // is passed on unchanged.
            shapeDef = GeometryParser.parsePreset(ColorParser2.toPresetName(converter.shape.getState()));
            // Guide overrides are applied only to shapes without a border; bordered shapes keep
            // the preset's own guides.
            if (shapeDef != null && !converter.shape.hasBorder()) {
                applyGuideOverrides(converter.shape, shapeDef.getTransform());
            }
        }

        return shapeDef;
    }

    /**
     * Pins the cursor into [0, length − 1]. With 4 points, an index of 6 becomes 3 and −2 becomes
     * 0.
     */
    public final int clampPointIndex() {
        if (pointIndex > pathPoints.length - 1) {
            pointIndex = pathPoints.length - 1;
        }

        if (pointIndex < 0) {
            pointIndex = 0;
        }

        return pointIndex;
    }

    /**
     * Each point draws a quarter ellipse from the previous point to itself, inside a box twice the
     * X and Y distance between them. The quadrant and direction depend on the signs of those
     * distances and on order, which flips after every point. Example: (0,0) to (100,50) with order
     * true gives width 100 and height 50, box origin (−100,0), size 200×100, start 270 and sweep
     * 90. That is an ellipse centred at (0,50) passing through both points.
     */
    public final void appendQuadrantArcs(LayoutContext3 path, boolean order) {
        for(int i = 0; i < currentSegment.getCount(); ++i) {
            // Both ends are truncated to int and repacked before measuring, so fractional
            // coordinates are dropped.
            long p1 = PointPacker.packFloats((int)Float.intBitsToFloat((int)lastPoint), (int)PointPacker.unpackY(lastPoint));
            lastPoint = nextPoint();
            long p2 = PointPacker.packFloats((int)Float.intBitsToFloat((int)lastPoint), (int)PointPacker.unpackY(lastPoint));
            float width = Math.abs(Float.intBitsToFloat((int)p2) - Float.intBitsToFloat((int)p1));
            float height = Math.abs(PointPacker.unpackY(p2) - PointPacker.unpackY(p1));
            long boxOrigin = order ? PointPacker.packFloats(Float.intBitsToFloat((int)p1) - width, PointPacker.unpackY(p2) - height) : PointPacker.packFloats(Float.intBitsToFloat((int)p2) - width, PointPacker.unpackY(p1) - height);
            long boxSize = FloatBits.packFloats(width * 2.0F, height * 2.0F);
            float startAngle;
            float sweepAngle;
            if (Float.intBitsToFloat((int)p1) < Float.intBitsToFloat((int)p2) && PointPacker.unpackY(p1) < PointPacker.unpackY(p2)) {
                if (order) {
                    startAngle = 270.0F;
                    sweepAngle = 90.0F;
                } else {
                    startAngle = 180.0F;
                    sweepAngle = -90.0F;
                }
            } else if (Float.intBitsToFloat((int)p1) < Float.intBitsToFloat((int)p2) && PointPacker.unpackY(p1) > PointPacker.unpackY(p2)) {
                if (order) {
                    startAngle = 90.0F;
                    sweepAngle = -90.0F;
                } else {
                    startAngle = 180.0F;
                    sweepAngle = 90.0F;
                }
            } else if (Float.intBitsToFloat((int)p1) > Float.intBitsToFloat((int)p2) && PointPacker.unpackY(p1) > PointPacker.unpackY(p2)) {
                if (order) {
                    startAngle = 90.0F;
                    sweepAngle = 90.0F;
                } else {
                    startAngle = 0.0F;
                    sweepAngle = -90.0F;
                }
            } else if (Float.intBitsToFloat((int)p1) > Float.intBitsToFloat((int)p2) && PointPacker.unpackY(p1) < PointPacker.unpackY(p2)) {
                if (order) {
                    startAngle = 270.0F;
                    sweepAngle = -90.0F;
                } else {
                    startAngle = 0.0F;
                    sweepAngle = 90.0F;
                }
            } else {
                // Points share an axis: draw a straight line instead of an arc.
                path.addSegment(new LineToElement(new LengthPair(Float.intBitsToFloat((int)p2), PointPacker.unpackY(p2))));
                // order flips even when a line is drawn, so the next arc keeps the alternating
                // orientation.
                order = !order;
                continue;
            }

            PropertyStore arcBounds = new PropertyStore();
            arcBounds.setStart(boxOrigin);
            arcBounds.setEnd(boxSize);
            arcBounds.setStartAngle(startAngle);
            arcBounds.setSweepAngle(sweepAngle);
            appendArcPath(arcBounds, path);

            order = !order;
        }

    }

    /**
     * Returns the point at the clamped cursor and moves the cursor one past it. Reads beyond the
     * end keep returning the last point: with 3 points the sequence is p0, p1, p2, p2 and so on.
     */
    public final long nextPoint() {
        long point = pathPoints[clampPointIndex()];
        pointIndex = clampPointIndex() + 1;
        return point;
    }

    /**
     * Each new subpath gets the same path type and the same size, taken from properties 4127 and
     * 4128.
     */
    public final LayoutContext3 newPathWithOrigin() {
        LayoutContext3 path = new LayoutContext3();
        path.setPathType(5);
        path.setWidth(((Integer)shape.get(4127)).intValue());
        path.setHeight(((Integer)shape.get(4128)).intValue());
        return path;
    }

    public final String registerGuideFormula(FormulaTranslator formula, ShapeDef spec, IntBoolPair length, boolean width) {
        Formula2[] groups = ((DrawingShape)shape).getGroupItems();
        String baseValue;
        if (length.getFlag() && groups != null) {
            baseValue = "21600";
            IntMap<NamedMeasure> expressions = formula.buildFormula(length.getValue());

            for(int i = 0; i < expressions.size(); ++i)
                spec.getTransform().getGuideListC().add(new Style3(FormulaTranslator.tempName(expressions.keyAt(i)), expressions.valueAt(i), false));

            if (formula.getSlotMap().containsKey(length.getValue())) {
                baseValue = FormulaTranslator.tempName(formula.getSlotMap().get(length.getValue()));
            }
        } else {
            baseValue = CharUtil.formatNumber(length.getFlag() ? 21600 : length.getValue(), 0);
        }

        String divisorGuide = width ? "w" : "h";
        String guideName = FormulaTranslator.tempName(formula.allocateTempId());
        spec.getTransform().addGuideC(guideName, Text2.format("*/ {0} {1} 21600", baseValue, divisorGuide), false);
        return guideName;
    }

    /**
     * Reads four points per arc: two corners of the bounding rectangle, then two points passed to
     * PathFactory.create as rotation and sweep. A count of 8 gives two arcs, and points left over
     * when the count is not a multiple of four are not read.
     */
    public final void appendBoundedArcs(LayoutContext3 path, int segmentType, boolean order) {
        int arcs = currentSegment.getCount() / 4;
        // Starts from the point the path ended on before this command, for the optional connecting
        // line.
        long lastArcPoint = lastPoint;

        for(int i = 0; i < arcs; ++i) {
            int startX = (int)Float.intBitsToFloat((int)(lastPoint = nextPoint()));
            int startY = (int)PointPacker.unpackY(lastPoint);
            int endX = (int)Float.intBitsToFloat((int)(lastPoint = nextPoint()));
            int endY = (int)PointPacker.unpackY(lastPoint);
            // These two points are truncated to int and repacked before PathFactory.create
            // receives them.
            long rotation = PointPacker.packFloats((int)Float.intBitsToFloat((int)(lastPoint = nextPoint())), (int)PointPacker.unpackY(lastPoint));
            long sweep = PointPacker.packFloats((int)Float.intBitsToFloat((int)(lastPoint = nextPoint())), (int)PointPacker.unpackY(lastPoint));
            Rect2 bounds = Rect2.fromCorners(startX, startY, endX, endY);
            PropertyStore arcShape = PathFactory.create(bounds, rotation, sweep, segmentType);
            // A joining line is added before the first arc only when order is set, and before
            // every later arc always; clearing order makes the test depend on i alone afterwards.
            if (order || i > 0) {
                appendLineIfMoved(path, arcShape, lastArcPoint);
                order = false;
            }

            // The arc's end point becomes the reference for the next arc's joining line.
            lastArcPoint = arcShape.getEndPoint();
            appendArcPath(arcShape, path);
        }

    }

    /**
     * Reads three points per ellipse. By the arithmetic, rotation is used as the centre and sweep
     * as the half-size: centre (100,100) and sweep (50,20) give box origin (50,80) and size
     * 100×40. The third point holds the start and sweep angles.
     */
    public final void appendAngleEllipses(LayoutContext3 path, boolean flag) {
        int arcs = currentSegment.getCount() / 3;
        long lastArcPoint = lastPoint;

        for(int i = 0; i < arcs; ++i) {
            long rotation = PointPacker.packFloats((int)Float.intBitsToFloat((int)(lastPoint = nextPoint())), (int)PointPacker.unpackY(lastPoint));
            long sweep = PointPacker.packFloats((int)Float.intBitsToFloat((int)(lastPoint = nextPoint())), (int)PointPacker.unpackY(lastPoint));
            long angles = PointPacker.packFloats((int)Float.intBitsToFloat((int)(lastPoint = nextPoint())), (int)PointPacker.unpackY(lastPoint));
            PropertyStore arcShape = new PropertyStore();
            // Angles are stored as 16.16 fixed-point values.
            arcShape.setStartAngle(360.0F - Float.intBitsToFloat((int)angles) / 65536.0F);
            arcShape.setSweepAngle(-PointPacker.unpackY(angles) / 65536.0F);
            arcShape.setEnd(FloatBits.packFloats(Float.intBitsToFloat((int)sweep) * 2.0F, PointPacker.unpackY(sweep) * 2.0F));
            arcShape.setStart(PointPacker.packFloats(Float.intBitsToFloat((int)rotation) - Float.intBitsToFloat((int)sweep), PointPacker.unpackY(rotation) - PointPacker.unpackY(sweep)));
            // Same joining rule as appendBoundedArcs: a line before the first ellipse only when
            // flag is set, before every later one always.
            if (flag || i > 0) {
                appendLineIfMoved(path, arcShape, lastArcPoint);
                flag = false;
            }

            lastArcPoint = arcShape.getEndPoint();
            appendArcPath(arcShape, path);
        }

    }

    /**
     * Twelve consecutive types, 189 to 200. In applyGuideOverrides they have their guide list
     * cleared instead of recomputed.
     */
    public static boolean isSpecialShapeType(int type) {
        switch (type) {
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
                return true;
        }
        return false;
    }

    /**
     * Types in this list whose shapes carry adjust slots have their guides recomputed in forward
     * slot order.
     */
    public static boolean needsGuideReset(int type) {
        switch(type) {
            case 2:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 16:
            case 21:
            case 22:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 57:
            case 61:
            case 62:
            case 63:
            case 64:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 96:
            case 97:
            case 98:
            case 106:
            case 183:
            case 184:
            case 185:
            case 186:
            case 188:
                return true;
            default:
                return false;
        }
    }

    /**
     * Types 41 to 52 and 178 to 181, all registered in the static block with four, six or eight
     * guides. Their guides are recomputed in reverse slot order.
     */
    public static boolean isDependentShapeType(int type) {
        switch (type) {
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 178:
            case 179:
            case 180:
            case 181:
                return true;
        }
        return false;
    }
}
