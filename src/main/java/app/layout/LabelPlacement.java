/*
 * Works out where a chart data label goes, builds its graphics and moves them there. The static
 * factories all end in build. build picks the label format for a data point, renders its text
 * (and, for reversed labels, an extra PlotFactory target) into a new GraphicsState6, and makes a
 * LabelPlacement. It then chooses an anchor point and side by chart type and the label's repeat
 * count, and calls placeAt to move the shape. Points travel as packed longs: x is the float in the
 * low 32 bits and y comes from PointPacker.unpackY. bounds follows the shape's transform at once
 * through translate and placeAt, but only on updateBounds after offset.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.PropertyStore;
import app.core.BoundsEncoder;
import app.core.ContentRenderer;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import app.layout.LongRef;

public final class LabelPlacement {
    /**
     * Label format resolved in build; its repeat count and style choose the anchor point and side
     * in most chart-type branches.
     */
    public CellFormat4 label;
    public GraphicsState6 shape;
    /**
     * Box of the rendered label in placement space. build first moves it so its top-left sits at
     * the origin, so later placeAt offsets give absolute positions.
     */
    public Rect2 bounds;
    public RenderParams context;
    /**
     * Box of the data element the label belongs to: a square around a point, the arc bounds
     * adjusted for angle, or Rect2.EMPTY from buildAllWithOffsets.
     */
    public Rect2 anchorBox;
    /**
     * Packed points. x is the float in the low 32 bits; y is read through PointPacker.unpackY.
     */
    public long startPoint = 0;
    public long endPoint = 0;
    public long anchor = 0;
    /**
     * Angles in degrees, as the 90/180/270/360 tests against MathUtil.normalizeAngle results show;
     * both are zero for non-arc labels.
     */
    public double startAngle;
    public double sweepAngle;
    /**
     * Set only when best-fit placement fails in build.
     */
    public boolean outOfBounds;
    /**
     * Holds whatever the constructor receives as anchorKind; build passes the host chart type
     * here, and the inside-end arc branch tests it against 12.
     */
    public int index;
    public boolean needsRefresh;
    /**
     * Set from build's height argument; rotate shifts packed points by minus this value in y for
     * labels on the (0, 180) half.
     */
    public float rotation;
    /**
     * NaN means getAngle has not run yet. After the first call the cached value is returned and
     * startAngle and sweepAngle are not read again.
     */
    public double angleCache = Double.NaN;

    /**
     * Stores every argument as given; the anchorKind parameter lands in index, not in a placement
     * side.
     */
    public LabelPlacement(RenderParams params, CellFormat4 label, int anchorKind, GraphicsState6 shape,
            Rect2 labelBounds, Rect2 anchorBox, long startPoint, long endPoint, double startAngle, double sweepAngle) {
        this.label = label;
        this.shape = shape;
        this.bounds = labelBounds;
        this.context = params;
        this.anchorBox = anchorBox;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.index = anchorKind;
    }

    public LayoutContext4 getChartSettings() {
        return this.context.getContext();
    }

    public boolean isOutOfBounds() {
        return this.outOfBounds;
    }

    /**
     * Returns the angle at which half of the sector's area has been swept. A box whose width and
     * height differ by less than 1.0 counts as a circle and uses start + sweep/2 directly. An
     * ellipse is cut into slices, each approximated by the triangle of arc start, arc end and
     * center. Example: four slices of equal area give half at m = 1, so midIndex 2 and the angle
     * is start + 2·sweep/4, the plain midpoint.
     */
    public double getAngle() {
        if (Double.isNaN(this.angleCache)) {
            double angle = 0.0;
            double innerAngle = this.startAngle;
            double sweep = this.sweepAngle;
            Rect2 bounds = this.anchorBox;
            if (!MathUtil.isApproxEqual(bounds.getWidth(), bounds.getHeight(), 1.0)) {
                // Elliptic arc: split the sweep into slices and find the slice where half of the total area is reached
                double[] segmentAreas;
                // A zero sweep gives one slice of area 0. Half is then 0, the loop stops at m = 0,
                // and the angle becomes start + 1·(0/1) = start.
                if (MathUtil.isZero(sweep)) {
                    segmentAreas = new double[1];
                    segmentAreas[0] = 0.0;
                } else {
                    double step;
                    int segmentCount;
                    // Sweeps of at least 10 degrees use 1-degree steps. For example, a sweep of
                    // 25.3 gives ceil = 26 slices, and the last slice runs 0.7 degrees past the
                    // sweep. Smaller sweeps always get 10 equal slices.
                    if (sweep >= 10.0) {
                        step = 1.0;
                        segmentCount = (int) Math.ceil(sweep);
                    } else {
                        step = sweep / 10.0;
                        segmentCount = 10;
                    }
                    segmentAreas = new double[segmentCount];
                    double currentAngle = innerAngle;
                    int i = 0;
                    while (true) {
                        int length = segmentAreas.length;
                        if (i >= length) {
                            break;
                        }
                        PropertyStore arc = new PropertyStore(bounds, currentAngle, step);
                        long startP = arc.getStartPoint();
                        long endP = arc.getEndPoint();
                        long center = arc.getCenter();
                        // dist0 is the chord from slice start to slice end; dist1 and dist2 join
                        // each end to the ellipse center, giving the triangle's three sides.
                        double dist0 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) endP) - Float.intBitsToFloat((int) startP), 2.0) + Math.pow(PointPacker.unpackY(endP) - PointPacker.unpackY(startP), 2.0));
                        double dist1 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) endP) - Float.intBitsToFloat((int) center), 2.0) + Math.pow(PointPacker.unpackY(endP) - PointPacker.unpackY(center), 2.0));
                        double dist2 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) center) - Float.intBitsToFloat((int) startP), 2.0) + Math.pow(PointPacker.unpackY(center) - PointPacker.unpackY(startP), 2.0));
                        // Heron's formula for the slice triangle
                        double s = (dist0 + dist1 + dist2) / 2.0;
                        segmentAreas[i] = Math.sqrt((s - dist0) * s * (s - dist1) * (s - dist2));
                        currentAngle += step;
                        i++;
                    }
                }
                double totalArea = 0.0;
                int k = 0;
                while (k < segmentAreas.length) {
                    totalArea += segmentAreas[k];
                    k++;
                }
                double half = totalArea / 2.0;
                int midIndex = 0;
                double acc = 0.0;
                int m = 0;
                while (m < segmentAreas.length) {
                    acc += segmentAreas[m];
                    if (acc >= half) {
                        break;
                    }
                    m++;
                }
                // midIndex counts the slice that crossed half as finished. The angle is the end of
                // that slice, measured in equal steps of sweep divided by the slice count rather
                // than by step.
                midIndex = m + 1;
                angle = MathUtil.normalizeAngle(innerAngle + (midIndex * (sweep / segmentAreas.length)));
            } else {
                angle = MathUtil.normalizeAngle(innerAngle + (sweep / 2.0));
            }
            this.angleCache = angle;
        }
        return this.angleCache;
    }

    public double getSweepAngle() {
        return this.sweepAngle;
    }

    public double getStartAngle() {
        return this.startAngle;
    }

    public Rect2 getBounds() {
        return this.bounds;
    }

    public Rect2 getAnchorBox() {
        return this.anchorBox;
    }

    /**
     * Half of the anchor box height, not of the label's own bounds.
     */
    public float getHalfHeight() {
        return this.anchorBox.getHeight() / 2.0f;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Gap between a label and its anchor point: 1.5 times the helper's defaultSpacing. For
     * example, a spacing of 2 gives a gap of 3.
     */
    public float getLabelGap() {
        return this.context.getContext().getHelper().defaultSpacing * 1.5f;
    }

    /**
     * Copies a fresh translation by x, y into the shape's transform with copyFrom and moves bounds
     * by the same matrix. With no shape, neither the transform nor bounds changes.
     */
    public void translate(float x, float y) {
        AffineTransform matrix = new AffineTransform();
        matrix.translate(x, y);
        if (this.shape != null) {
            if (this.shape.getTransform() == null) {
                this.shape.setTransform(new AffineTransform());
            }
            this.shape.getTransform().copyFrom(matrix);
            this.bounds = matrix.transformBounds(this.bounds);
        }
    }

    /** The move offset has given the shape and updateBounds has not yet given bounds. */
    public float pendingX;
    public float pendingY;

    /** Only a label drawn as a shape, and inside the plot, can be pushed away from another. */
    public boolean isMovable() {
        return this.shape != null && !this.outOfBounds;
    }

    /**
     * Moves the label's shape by x, y in page space; bounds follow on updateBounds.
     */
    public void offset(float x, float y) {
        // The move is only recorded here; bounds keeps its old position until updateBounds adds
        // the sums. Several offsets in a row add up.
        this.pendingX += x;
        this.pendingY += y;
        if (this.shape != null) {
            // A shape without a transform gets an identity one first, so translateWith always has
            // a matrix to act on.
            if (this.shape.getTransform() == null) {
                this.shape.setTransform(new AffineTransform());
            }
            this.shape.getTransform().translateWith(x, y, 1);
        }
    }

    /**
     * Adds the pending offsets to bounds and zeroes them, so a second call without a new offset
     * leaves bounds unchanged. This runs even when there is no shape.
     */
    public void updateBounds() {
        this.bounds = new Rect2(this.bounds.getX() + this.pendingX, this.bounds.getY() + this.pendingY,
                this.bounds.getWidth(), this.bounds.getHeight());
        this.pendingX = 0.0f;
        this.pendingY = 0.0f;
    }

    /**
     * The key is computed from anchorBox, so labels on the same data element share it whatever
     * their own bounds.
     */
    public long getBoundsKey() {
        return BoundsEncoder.encode(this.anchorBox);
    }

    /**
     * Does nothing when either the label shape or the parent is null.
     */
    public void attachTo(GraphicsState6 parent) {
        if (this.shape != null && parent != null) {
            parent.add(this.shape);
        }
    }

    /**
     * Needs a non-null shape with a transform, as build sets up. The offset is applied to the
     * current bounds, so those should still sit at the origin; placing twice would add the second
     * offset to the first result.
     */
    public void placeAt(long pos, int anchorKind) {
        AffineTransform off = computeOffset(pos, anchorKind);
        this.shape.getTransform().copyFrom(off);
        this.bounds = off.transformBounds(this.bounds);
    }

    public void placeRelative(int anchorKind) {
        // A nonzero repeat count on the label overrides the requested kind. Only 1, 3, 6 and 9
        // have their own side; any other value places the label on side 2 of startPoint.
        if (this.label.getRepeatCount() != 0) {
            anchorKind = this.label.getRepeatCount();
        }
        switch (anchorKind) {
            case 1: {
                this.placeAt(this.startPoint, 4);
                break;
            }
            case 3: {
                this.placeAt(this.startPoint, 0);
                break;
            }
            case 9: {
                this.placeAt(this.startPoint, 3);
                break;
            }
            case 6: {
                this.placeAt(this.startPoint, 1);
                break;
            }
            default: {
                this.placeAt(this.startPoint, 2);
            }
        }
    }

    /**
     * Builds a translation to the packed point plus a side-dependent shift; the gap comes from
     * getLabelGap. Example: bounds 40×10, gap 3, point (100, 50). Side 0 gives (80, 45), side 1
     * gives (57, 45), side 2 gives (103, 45), side 3 gives (80, 37) and side 4 gives (80, 53). Any
     * other side leaves the label's top-left on the point.
     */
    public AffineTransform computeOffset(long pos, int anchorKind) {
        AffineTransform offset = new AffineTransform();
        float x = Float.intBitsToFloat((int) pos);
        float y = PointPacker.unpackY(pos);
        offset.translate(x, y);
        switch (anchorKind) {
            case 0: {
                offset.translate(-this.bounds.getWidth() / 2.0f, -this.bounds.getHeight() / 2.0f);
                break;
            }
            case 1: {
                offset.translate(-(this.bounds.getWidth() + this.getLabelGap()), -this.bounds.getHeight() / 2.0f);
                break;
            }
            case 2: {
                offset.translate(this.getLabelGap(), -this.bounds.getHeight() / 2.0f);
                break;
            }
            case 3: {
                offset.translate(-this.bounds.getWidth() / 2.0f, -(this.bounds.getHeight() + this.getLabelGap()));
                break;
            }
            case 4: {
                offset.translate(-this.bounds.getWidth() / 2.0f, this.getLabelGap());
            }
        }
        return offset;
    }

    /**
     * Despite its name this is only a shift: the point moves by minus rotation in y when the mid
     * angle lies strictly between 0 and 180 and rotation is not near zero. Otherwise the point
     * comes back unchanged.
     */
    public long rotate(long pos) {
        double hint = MathUtil.normalizeAngle(this.startAngle + (this.sweepAngle / 2.0));
        if (hint > 0.0 && hint < 180.0 && !MathUtil.isNearZero(this.rotation)) {
            AffineTransform rot = new AffineTransform();
            rot.translate(0.0f, -this.rotation);
            long npos = rot.transformPoint(pos);
            pos = npos;
        }
        return pos;
    }

    public long getEndPoint() {
        return this.endPoint;
    }

    public float getHalfWidth() {
        return this.anchorBox.getWidth() / 2.0f;
    }

    public void markForRefresh() {
        this.needsRefresh = true;
    }

    public long getEdgePoint() {
        // Grows the anchor box by the label gap on every side, so the arc's end point lies one gap
        // outside the element at the label angle.
        Rect2 expanded = new Rect2(this.anchorBox.getX() - this.getLabelGap(), this.anchorBox.getY() - this.getLabelGap(), this.anchorBox.getWidth() + this.getLabelGap() * 2.0f, this.anchorBox.getHeight() + this.getLabelGap() * 2.0f);
        PropertyStore arc = new PropertyStore(expanded, 0.0, this.getAngle());
        long edgeBase = arc.getEndPoint();
        // The label center is pushed along the tangent's sign pattern by half its size. At angle
        // 0, perp is 90, so x moves by +width/2 and y is not moved. Exact multiples of 90 leave
        // one axis at zero offset.
        double perpAngle = MathUtil.normalizeAngle(this.getAngle() + 90.0);
        float offX = 0.0f;
        float offY = 0.0f;
        if (perpAngle > 0.0 && perpAngle < 180.0) {
            offX = this.bounds.getWidth() / 2.0f;
        } else if (perpAngle > 180.0 && perpAngle < 360.0) {
            offX = -this.bounds.getWidth() / 2.0f;
        }
        if (perpAngle >= 0.0 && perpAngle < 90.0 || perpAngle > 270.0 && perpAngle <= 360.0) {
            offY = -this.bounds.getHeight() / 2.0f;
        } else if (perpAngle > 90.0 && perpAngle < 270.0) {
            offY = this.bounds.getHeight() / 2.0f;
        }
        return PointPacker.packFloats(Float.intBitsToFloat((int) edgeBase) + offX, PointPacker.unpackY(edgeBase) + offY);
    }

    /**
     * Averages the start and end points coordinate by coordinate, then applies the same y shift as
     * rotate.
     */
    public long getMidpoint() {
        float x = (Float.intBitsToFloat((int) this.startPoint) + Float.intBitsToFloat((int) this.endPoint)) / 2.0f;
        float y = (PointPacker.unpackY(this.startPoint) + PointPacker.unpackY(this.endPoint)) / 2.0f;
        long mid = PointPacker.packFloats(x, y);
        mid = this.rotate(mid);
        return mid;
    }

    public void updateIfNeeded() throws Exception {
        // && binds tighter than ||. The check reads as (style present and label blank) or
        // needsRefresh, so a refresh flag alone is enough.
        if (this.label.getStyle() != null && this.label.isBlank() || this.needsRefresh) {
            this.clampToBounds();
            ConnectorDrawer.drawConnector(this);
        }
    }

    public void clampToBounds() throws Exception {
        // Shifts the label bounds by the context bounds origin, so they can be compared with the
        // raster rectangle below.
        AffineTransform am = new AffineTransform();
        am.translate(this.context.getBounds().getX(), this.context.getBounds().getY());
        Rect2 intersection = am.transformBounds(this.bounds);
        // A styled label whose border shape has no visible content gets its bounds inflated by
        // FramedContent first, so the clamp uses the larger box.
        if (this.label.getStyle() != null && !PointFactory.hasVisibleContent(FramedContent.createBorderShape(intersection, this.context.getContext(), this.label.getOrCreateList(), this.context.getContext().getHelper().getFontManager(), true))) {
            intersection = FramedContent.inflateBounds(intersection, this.context.getContext());
        }
        Rect2 raster = new Rect2(0L, this.context.getContext().getFlags());
        // Each diff is how far an edge lies past the matching raster edge. For example, a left
        // edge at -5 gives diffLeft = -5, and the label moves +5 in x. Left and top push forward,
        // right and bottom push back.
        float diffLeft = intersection.getLeft() - raster.getLeft();
        float diffRight = intersection.getRight() - raster.getRight();
        float diffTop = intersection.getTop() - raster.getTop();
        float diffBot = intersection.getBottom() - raster.getBottom();
        if (diffLeft < 0.0f) {
            this.translate(-diffLeft, 0.0f);
        }
        if (diffRight > 0.0f) {
            this.translate(-diffRight, 0.0f);
        }
        if (diffTop < 0.0f) {
            this.translate(0.0f, -diffTop);
        }
        if (diffBot > 0.0f) {
            this.translate(0.0f, -diffBot);
        }
    }

    /**
     * Clamps before attaching, so the shape joins context slot 21 already moved inside the raster.
     */
    public void attachDefault() throws Exception {
        this.clampToBounds();
        GraphicsState6 defParent = this.context.getContext().slot(21);
        this.attachTo(defParent);
    }

    public long getAnchor() {
        return this.anchor;
    }

    public long getStartPoint() {
        return this.startPoint;
    }

    public CellFormat4 getLabel() {
        return this.label;
    }

    /** Swaps the label side when the box extent along the placement axis is negative. */
    public static int flipSide(Rect2 box, boolean vertical, int side) {
        // Sides 1 and 2 swap, and so do 3 and 4; side 0 and any other value stay. With vertical
        // true, only a negative height triggers the swap; otherwise only a negative width does.
        if (vertical && box.getHeight() < 0.0f || !vertical && box.getWidth() < 0.0f) {
            switch (side) {
                case 1:
                    return 2;
                case 2:
                    return 1;
                case 3:
                    return 4;
                case 4:
                    return 3;
                default:
                    return side;
            }
        }
        return side;
    }

    /**
     * The packed point from getTimestamp is used as start, end and anchor. The anchor box is a
     * square of side weight centered on it; for example, point (10, 20) and weight 4 give a box
     * from (8, 18) sized 4×4.
     */
    public static LabelPlacement create(RenderParams params, int anchorKind, ChartModel series, TimedValue item) throws Exception {
        float cy = PointPacker.unpackY(item.getTimestamp());
        float cx = Float.intBitsToFloat((int) item.getTimestamp());
        Rect2 bounds = new Rect2(cx - item.getWeight() / 2.0f, cy - item.getWeight() / 2.0f, item.getWeight(), item.getWeight());
        return LabelPlacement.createAtPosition(params, series, anchorKind, bounds, item.getTimestamp(), item.getTimestamp(), item.getTimestamp());
    }

    public static LabelPlacement createAt(RenderParams params, int anchorKind, ChartModel series, Rect2 bounds, long start, long end, long anchor) throws Exception {
        LabelPlacement placement = LabelPlacement.createAtPosition(params, series, anchorKind, bounds, start, end, anchor);
        return placement;
    }

    /**
     * For a mid angle strictly inside (0, 180) and a nonzero height, the arc box is first moved by
     * height in y. The half-sweep arc's center becomes startPoint and its end, at the mid angle,
     * becomes endPoint. A non-empty extraBounds replaces startPoint with the inner ellipse's point
     * at that angle.
     */
    public static LabelPlacement createArc(RenderParams params, int anchorKind, ChartModel series, Rect2 bounds, Rect2 extraBounds, float height, double startAngle, double sweepAngle) throws Exception {
        Rect2 arcBounds = bounds;
        double half = sweepAngle / 2.0;
        double midAngle = MathUtil.normalizeAngle(startAngle + half);
        if (midAngle > 0.0 && midAngle < 180.0 && !MathUtil.isNearZero(height)) {
            AffineTransform am = new AffineTransform();
            am.translate(0.0f, height);
            arcBounds = am.transformBounds(arcBounds);
        }
        PropertyStore arc = new PropertyStore(arcBounds, startAngle, half);
        long startPoint = arc.getCenter();
        long endPoint = arc.getEndPoint();
        if (!extraBounds.isEmpty()) {
            PropertyStore innerArc = new PropertyStore(extraBounds, startAngle, half);
            startPoint = innerArc.getEndPoint();
        }
        Rect2 adjusted = ArcRenderer.adjustForAngle(arcBounds, midAngle);
        // The anchor stays 0, and height becomes the label's rotation for rotate.
        return LabelPlacement.build(params, series, anchorKind, adjusted, startPoint, endPoint, 0L, startAngle, sweepAngle, height);
    }

    public static LabelPlacement createAtPosition(RenderParams params, ChartModel series, int anchorKind, Rect2 bounds, long start, long end, long anchor) throws Exception {
        // Non-arc placement: angles and rotation are zero, so rotate never shifts these labels.
        return LabelPlacement.build(params, series, anchorKind, bounds, start, end, anchor, 0.0, 0.0, 0.0f);
    }

    /**
     * Returns null when the end point does not match the context mode, when no format resolves, or
     * when the format is auto-set or has no flag set. The format is searched in order: per-point
     * trendline entry, trendline attributes, per-point data label entry, data label attributes.
     */
    public static LabelPlacement build(RenderParams params, ChartModel series, int anchorKind, Rect2 bounds, long start, long end, long anchor, double startAngle, double sweepAngle, float height) throws Exception {
        if (!params.getContext().matchesMode(end)) {
            return null;
        }
        Item2 mModel = params.getOptions();
        CellFormat4 dl = null;
        TextBlock tile = series.getLocalData().getValue(anchorKind);
        if (tile != null) {
            int sIdx = series.indexOfPoint(tile);
            if (series.getTrendline().getById(sIdx) != null) {
                dl = series.getTrendline().getById(sIdx);
            } else if (series.getTrendline().getAttributes().getCount() > 0) {
                dl = new CellFormat4(series.getTrendline().getAttributes(), series.getHost());
            } else if (mModel.getDataLabels().getById(sIdx) != null) {
                dl = mModel.getDataLabels().getById(sIdx);
            } else if (mModel.getDataLabels().getAttributes().getCount() > 0) {
                dl = new CellFormat4(mModel.getDataLabels().getAttributes(), series.getHost());
            }
            if (dl != null) {
                dl.setIndex(sIdx);
                dl.setCellIndex(tile.getIndex());
                // A format whose cell index has no display data is dropped, and the method then
                // returns null.
                TextBlock checkTile = series.getDisplayData().getValue(dl.getCellIndex());
                if (checkTile == null) {
                    dl = null;
                } else {
                    dl.render(series);
                }
            }
        }
        if (dl == null || dl.isAutoSet() || !dl.hasAnyFlag()) {
            return null;
        }
        GraphicsState6 gsn = new GraphicsState6();
        gsn.setTransform(new AffineTransform());
        LayoutContext4 ctx2 = params.getContext();
        // Run properties come from the helper defaults only when the format has a custom list;
        // otherwise an empty ShapeProperties3 is used.
        GraphicsContext gc = new GraphicsContext(dl.getOrCreateBorder(), dl.getOrCreateList(), dl.hasCustomList() ? ctx2.getHelper().getDefaults().getRunProps() : new ShapeProperties3(), ctx2.getHelper().getDefaults().getParaProps(), ctx2.getHelper().getFontManager(), ctx2.getHeight());
        TextLabel caption;
        // With a custom list and a field reference, the caption is the definition's copy(). That
        // copy gets fresh body options and paragraph shading, and each run inherits its
        // paragraph's shading.
        if (dl.hasCustomList() && dl.getCachedDefinition() != null && dl.getCachedDefinition().getFieldRef() != null) {
            caption = dl.getCachedDefinition().copy();
            caption.getFieldRef().setOptions(new TextBodyProps());
            for (Paragraph childP : caption.getFieldRef().getItems()) {
                childP.getTableProperties().setShading(new ShapeProperties3());
                for (CopyableNode2 FlowRun : childP.getChildren()) {
                    FlowRun.getProperties().addInherited(childP.getTableProperties().getShadingOrCreate());
                }
            }
        } else {
            caption = dl.getCachedDefinition();
        }
        FramedContent frame = FramedContent.buildFramed(caption, gc, ctx2, true);
        gsn.add(frame.getContent());
        ContentRenderer pump = new ContentRenderer();
        // gsnBounds measures the text frame alone. The reversed branch below measures again after
        // adding the extra target.
        Rect2 gsnBounds = pump.renderContent(frame.getContent());
        if (dl.isReversed()) {
            mModel = params.getOptions();
            LayoutContext4 ctx = params.getContext();
            DataPoint2 refObj = mModel.getChart().getChildren().size() == 1 && mModel.getSeries().size() == 1 ? series.getChildren().getItem(anchorKind) : series.getAxis();
            float spacing = ctx.getHelper().defaultSpacing * 2.0f;
            ValueAnimator vTarget;
            // Chart types 7, 8, 9 and 12 and the default all use a label plot. The first set
            // passes anchorKind; the default passes the series index. Type 4 uses a data plot, 15
            // a Z plot driven by property 18, and 2, 3, 5 and 6 a bracket plot.
            switch (mModel.getChartType()) {
                case 4: {
                    vTarget = PlotFactory.createDataPlot(anchorKind, refObj, spacing, ctx);
                    break;
                }
                case 9: 
                case 8: 
                case 7: {
                    vTarget = PlotFactory.createLabelPlot(anchorKind, refObj, spacing, ctx);
                    break;
                }
                case 12: {
                    vTarget = PlotFactory.createLabelPlot(anchorKind, refObj, spacing, ctx);
                    break;
                }
                case 15: {
                    Boolean rsc = (Boolean) mModel.getProperties().getProperty(18);
                    vTarget = PlotFactory.createZPlot(anchorKind, rsc, refObj, spacing, ctx);
                    break;
                }
                case 6: 
                case 5: 
                case 3: 
                case 2: {
                    vTarget = PlotFactory.createBracketPlot(true, true, series.getIndex(), refObj, spacing, ctx);
                    break;
                }
                default: {
                    vTarget = PlotFactory.createLabelPlot(series.getIndex(), refObj, spacing, ctx);
                }
            }
            Rect2 pBounds = pump.renderContent(vTarget.getTarget());
            // Moves the text frame right of the extra target by its right edge plus
            // defaultSpacing.
            frame.getContent().getTransform().translate(pBounds.getRight() + params.getContext().getHelper().defaultSpacing, 0.0f);
            gsn.add(vTarget.getTarget());
            vTarget.getTarget().setTransform(new AffineTransform());
            // Aligns the target in y: the text's top plus the frame height minus the animator's
            // current value.
            vTarget.getTarget().getTransform().translate(0.0f, gsnBounds.getY() + (frame.getBounds().getHeight() - vTarget.getCurrentValue()));
            gsnBounds = pump.renderContent(gsn);
        }
        LabelPlacement obj = new LabelPlacement(params, dl, series.getHost().getChartType(), gsn, gsnBounds, bounds, start, end, startAngle, sweepAngle);
        obj.anchor = anchor;
        obj.rotation = height;
        // Moves the content so the measured box starts at the origin; every placement below then
        // offsets from there.
        obj.translate(-gsnBounds.getX(), -gsnBounds.getY());
        Item2 mdl = params.getOptions();
        switch (mdl.getChartType()) {
            // The repeat count picks the anchor on the element box. 1 uses the bottom middle with
            // side 4, 6 the left middle with side 1, 8 the right middle with side 2, and 9 the top
            // middle with side 3. Anything else is centered.
            case 15: {
                long rPos;
                int inCell;
                int rt = obj.label.getRepeatCount();
                switch (rt) {
                    case 1: {
                        rPos = PointPacker.packFloats(obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f, obj.anchorBox.getBottom());
                        inCell = 4;
                        break;
                    }
                    case 6: {
                        rPos = PointPacker.packFloats(obj.anchorBox.getX(), obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        inCell = 1;
                        break;
                    }
                    case 8: {
                        rPos = PointPacker.packFloats(obj.anchorBox.getRight(), obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        inCell = 2;
                        break;
                    }
                    case 9: {
                        rPos = PointPacker.packFloats(obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f, obj.anchorBox.getY());
                        inCell = 3;
                        break;
                    }
                    default: {
                        rPos = PointPacker.packFloats(obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f, obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        inCell = 0;
                    }
                }
                obj.placeAt(rPos, inCell);
                break;
            }
            case 11: 
            case 10: {
                ChartSeriesView myView = (ChartSeriesView) mdl;
                // altPos decides which axis counts (height when the span count is 1), and isYStack
                // holds for start rows 1 and 2. A styled label always uses position 7, which falls
                // to the default branch.
                boolean altPos = myView.getSpanCount() == 1;
                boolean isYStack = myView.getStartRow() == 1 || myView.getStartRow() == 2;
                boolean safeDrop;
                int repeatCount = 7;
                if (obj.label.getStyle() == null) {
                    repeatCount = obj.label.getRepeatCount();
                }
                long rPos;
                int labelSide;
                switch (repeatCount) {
                    case 4: {
                        rPos = PointPacker.packFloats(altPos ? obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f : Float.intBitsToFloat((int) obj.startPoint), altPos ? PointPacker.unpackY(obj.startPoint) : obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        labelSide = flipSide(obj.anchorBox, altPos, altPos ? 3 : 2);
                        break;
                    }
                    case 3: {
                        rPos = PointPacker.packFloats(obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f, obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        labelSide = 0;
                        break;
                    }
                    case 5: {
                        rPos = PointPacker.packFloats(altPos ? obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f : Float.intBitsToFloat((int) obj.endPoint), altPos ? PointPacker.unpackY(obj.endPoint) : obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        labelSide = flipSide(obj.anchorBox, altPos, altPos ? 4 : 1);
                        break;
                    }
                    default: {
                        // The end point is used unless the chart is stacked and either the extent
                        // is non-negative or the label has no style. In that case the label is
                        // centered in the box.
                        boolean nonNegative = altPos ? obj.anchorBox.getHeight() >= 0.0f : obj.anchorBox.getWidth() >= 0.0f;
                        if (!isYStack || !nonNegative && obj.label.getStyle() != null) {
                            rPos = PointPacker.packFloats(altPos ? obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f : Float.intBitsToFloat((int) obj.endPoint), altPos ? PointPacker.unpackY(obj.endPoint) : obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                            labelSide = flipSide(obj.anchorBox, altPos, altPos ? 3 : 2);
                            break;
                        }
                        rPos = PointPacker.packFloats(obj.anchorBox.getX() + obj.anchorBox.getWidth() / 2.0f, obj.anchorBox.getY() + obj.anchorBox.getHeight() / 2.0f);
                        labelSide = 0;
                    }
                }
                // Move the label outside the bar when it does not fit inside
                if (!isYStack && obj.label.getRepeatCount() != 7) {
                    // A zero extent along the placement axis makes safeDrop true outright.
                    // Otherwise a trial placement is measured. For example, a label 30 high
                    // overlapping a box 20 high gives an intersection of 20, which is less than
                    // 30, so the label is dropped.
                    if ((!MathUtil.isNearZero(obj.anchorBox.getHeight()) || !altPos) && (!MathUtil.isNearZero(obj.anchorBox.getWidth()) || altPos)) {
                        AffineTransform myAM = obj.computeOffset(rPos, labelSide);
                        Rect2 nBounds = myAM.transformBounds(obj.bounds);
                        Rect2 isect = Rect2.intersection(obj.anchorBox, nBounds);
                        safeDrop = !isect.isEmpty() && (altPos ? isect.getHeight() < nBounds.getHeight() : isect.getWidth() < nBounds.getWidth());
                    } else {
                        safeDrop = true;
                    }
                } else {
                    safeDrop = false;
                }
                if (safeDrop) {
                    if (altPos) {
                        // The dropped label goes to the box's bottom edge, or to its left edge
                        // when not altPos, and the side is flipped for a negative extent.
                        rPos = PointPacker.packFloats(Float.intBitsToFloat((int) rPos), obj.anchorBox.getBottom());
                        labelSide = obj.anchorBox.getHeight() < 0.0f ? 4 : 3;
                    } else {
                        rPos = PointPacker.packFloats(obj.anchorBox.getLeft(), PointPacker.unpackY(rPos));
                        labelSide = obj.anchorBox.getWidth() < 0.0f ? 1 : 2;
                    }
                }
                obj.placeAt(rPos, labelSide);
                break;
            }
            case 7: 
            case 8: 
            case 9: 
            case 12: {
                // Arc-type charts always center the label on the chosen point (side 0). Type 9
                // ignores the repeat count and uses the midpoint.
                boolean midpointOnly = mdl.getChartType() == 9;
                long labelPos;
                if (obj.label.getStyle() != null) {
                    labelPos = midpointOnly ? obj.getMidpoint() : obj.getEdgePoint();
                } else {
                    int cachedPosition;
                    if (midpointOnly) {
                        cachedPosition = 3;
                    } else {
                        cachedPosition = obj.label.getRepeatCount();
                    }
                    switch (cachedPosition) {
                        case 3: {
                            labelPos = obj.getMidpoint();
                            break;
                        }
                        case 7: {
                            labelPos = obj.getEdgePoint();
                            break;
                        }
                        case 5: {
                            // With zero angles and index 12, the label sits below startPoint by
                            // half its own height.
                            if (MathUtil.isZero(obj.startAngle) && MathUtil.isZero(obj.sweepAngle) && obj.index == 12) {
                                float mx = Float.intBitsToFloat((int) obj.startPoint);
                                float my = PointPacker.unpackY(obj.startPoint) + obj.bounds.getHeight() / 2.0f;
                                labelPos = PointPacker.packFloats(mx, my);
                                break;
                            }
                            // The anchor box is shrunk by the label's size, half on each side, so
                            // the label centered on the arc point at getAngle stays inside the
                            // element.
                            Rect2 bounds2 = new Rect2(obj.anchorBox.getX() + obj.bounds.getWidth() / 2.0f, obj.anchorBox.getY() + obj.bounds.getHeight() / 2.0f, obj.anchorBox.getWidth() - obj.bounds.getWidth(), obj.anchorBox.getHeight() - obj.bounds.getHeight());
                            PropertyStore arc = new PropertyStore(bounds2, 0.0, obj.getAngle());
                            labelPos = obj.rotate(arc.getEndPoint());
                            break;
                        }
                        default: {
                            // Logs a warning through the event handler before attempting best fit.
                            obj.context.getContext().getRect().getProps().onEvent(2, 2, "Best Fit position of data labels is not fully supported, labels might be rendered on incorrect positions.");
                            LongRef fitted = new LongRef(0L);
                            LongRef fallback = new LongRef(0L);
                            boolean failed = !BestFitLayout.tryPlace(obj, fitted, fallback);
                            long fittedPos = fitted.getValue();
                            labelPos = fallback.getValue();
                            // On failure the fallback point is used unrotated and the label is
                            // marked out of bounds; on success the fitted point goes through
                            // rotate.
                            if (failed) {
                                obj.outOfBounds = true;
                            } else {
                                labelPos = obj.rotate(fittedPos);
                            }
                        }
                    }
                }
                obj.placeAt(labelPos, 0);
                break;
            }
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                // Kind 8 has no case in placeRelative. Unless the label's repeat count overrides
                // it, these chart types place the label on side 2 of startPoint.
                obj.placeRelative(8);
                break;
            }
            case 0: 
            case 1: {
                // Kind 3 centers the label on startPoint unless the label's repeat count overrides
                // it.
                obj.placeRelative(3);
                break;
            }
            default: {
                break;
            }
        }
        // Labels with a style are clamped first, then moved by the origin that
        // PointFactory.computeBounds returns for the raster.
        if (obj.label.getStyle() != null) {
            obj.clampToBounds();
            Rect2 scBounds = PointFactory.computeBounds(new Rect2(0L, obj.context.getContext().getFlags()), obj.label.getStyle(), obj.context.getContext());
            obj.translate(scBounds.getX(), scBounds.getY());
        }
        return obj;
    }

    public static LabelPlacement[] buildAllAt(RenderParams params, ChartModel series, long[] positions) throws Exception {
        // With no offsets, each label's anchor equals its position.
        return LabelPlacement.buildAllWithOffsets(params, series, positions, null);
    }

    public static LabelPlacement[] buildAllWithOffsets(RenderParams params, ChartModel series, long[] positions, long[] offsets) throws Exception {
        // Entries are filled only for values that have both local and source data, and positions
        // is read by that running count, not by value index. positions must hold at least that
        // many entries. Unfilled slots, and slots where createAtPosition returned null, stay null.
        LabelPlacement[] rPlacements = new LabelPlacement[positions.length];
        long[] anchors = offsets == null ? positions : offsets;
        int nArr = 0;
        int i = 0;
        while (i < series.getValueCount()) {
            TextBlock localItem = series.getLocalData().getValue(i);
            TextBlock displayItem = series.getSourceData().getValue(i);
            if (null != localItem && null != displayItem) {
                // Each label gets an empty anchor box and uses the value index as its anchor kind.
                rPlacements[nArr] = LabelPlacement.createAtPosition(params, series, i, Rect2.EMPTY, positions[nArr], positions[nArr], anchors[nArr]);
                nArr++;
            }
            ++i;
        }
        return rPlacements;
    }
}
