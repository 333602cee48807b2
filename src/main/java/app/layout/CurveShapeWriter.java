/*
 * Draws chart series as closed outlines from the engine's packed points, where each long packs x
 * as float bits in the low 32 bits and y read back with PointPacker.unpackY. Property 12 picks the
 * path: values 1 and 2 stack series on a shared base taken from the first series, and any other
 * value draws each series against the origin height. Linear shapes become pseudo-3D faces built by
 * a projector, the others flat polylines. Labels sit halfway between each point and its base. All
 * drawing goes into a pushed context slot that is merged back before titles, labels and
 * trendlines.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.GraphicsState6;
import app.core.LongList3;
import app.core.PathNode;
import app.core.PointPacker;

public final class CurveShapeWriter extends GridRenderer {
    /**
     * The model passed to the constructor, cast to IndexedRangeField; a model of another type
     * makes the constructor throw ClassCastException.
     */
    public IndexedRangeField shape;

    public CurveShapeWriter(Item2 model) {
        super(model);
        this.shape = (IndexedRangeField) model;
    }

    // Closes the outline along the reversed base points, or down to the origin's height when there are none.
    public static CloneableContent buildPolyline(long[] points, long[] basePoints, PlaybackEngine engine, LayoutContext4 context, ChartModel series) throws Exception {
        long[] outline;
        if (basePoints != null) {
            // With a base, the outline is the points in order followed by the base points
            // reversed: points p0,p1 and base b0,b1 give p0,p1,b1,b0.
            outline = new long[points.length + basePoints.length];
            System.arraycopy(points, 0, outline, 0, points.length);
            int position = points.length;
            for (int i = basePoints.length - 1; i >= 0; i--) {
                outline[position] = basePoints[i];
                position++;
            }
        } else {
            // Without a base, two extra slots bracket the points at the origin's y: points
            // (1,5),(3,7) with origin y 0 give (1,0),(1,5),(3,7),(3,0).
            int length = points.length + 2;
            outline = new long[length];
            System.arraycopy(points, 0, outline, 1, points.length);
            long origin = engine.getDuration();
            outline[0] = PointPacker.packFloats(Float.intBitsToFloat((int) points[0]), PointPacker.unpackY(origin));
            outline[length - 1] = PointPacker.packFloats(Float.intBitsToFloat((int) points[points.length - 1]), PointPacker.unpackY(origin));
        }

        GraphicsState6 result = new GraphicsState6();
        // Paints the outline into a new graphics state using the series' first child item and the
        // series index.
        PointFactory.applyCellPainting(PathNode.ofPoints(outline, false, true), result, series.getChildren().getItem(0), context.getHelper().getPlainWriter(), series.getIndex());
        return result;
    }

    // Moves each point halfway towards the origin's height.
    public static long[] scaleCoordinates(PlaybackEngine engine, long[] points) throws Exception {
        long origin = engine.getDuration();
        long[] result = new long[points.length];
        for (int i = 0; i < points.length; i++) {
            // Only y changes: a point (4,10) with origin y 2 becomes (4,6).
            result[i] = PointPacker.packFloats(Float.intBitsToFloat((int) points[i]), (PointPacker.unpackY(origin) + PointPacker.unpackY(points[i])) / 2.0F);
        }

        return result;
    }

    @Override
    public final void renderContent(PlaybackEngine engine, LayoutContext4 context) throws Exception {
        // Everything drawn below goes into slot 5 until popAndMerge at the end.
        context.push(context.slot(5));
        // Values 1 and 2 take the stacked branch that shares a base across series; any other value
        // draws each series against the origin.
        int chartType = (Integer) this.shape.getProperties().getProperty(12);
        if (chartType != 1 && chartType != 2) {
            for (ChartModel series : this.shape.getSeries()) {
                // Series without data add no outline and no labels.
                if (series.hasData()) {
                    long[] points = engine.getTimestamps(series);
                    if (this.shape.isLinear()) {
                        int index = series.getIndex();
                        long origin = engine.getDuration();
                        int capacity;
                        // Each point adds one entry per list and each gap between neighbours at
                        // most one crossing, so n points need at most 2n-1 slots; an empty series
                        // needs none.
                        if (points.length == 0) {
                            capacity = 0;
                        } else {
                            capacity = points.length * 2 - 1;
                        }

                        // Each point is clamped to the origin's height from both sides; crossings go into both lists.
                        LongList3 minValues = new LongList3(capacity);
                        LongList3 maxValues = new LongList3(capacity);
                        for (int j = 0; j < points.length; j++) {
                            long point = points[j];
                            // With origin y 0, a point at y 5 goes into minValues at y 0 and into
                            // maxValues unchanged; a point at y -3 is the reverse.
                            long clampedMin = PointPacker.unpackY(point) > PointPacker.unpackY(origin)
                                    ? PointPacker.packFloats(Float.intBitsToFloat((int) point), PointPacker.unpackY(origin))
                                    : point;
                            long clampedMax = PointPacker.unpackY(point) < PointPacker.unpackY(origin)
                                    ? PointPacker.packFloats(Float.intBitsToFloat((int) point), PointPacker.unpackY(origin))
                                    : point;
                            minValues.add(clampedMin);
                            maxValues.add(clampedMax);
                            if (j < points.length - 1) {
                                long nextPoint = points[j + 1];
                                // A crossing is added only when y strictly changes sides between
                                // neighbours; a point exactly on the origin adds none.
                                if (PointPacker.unpackY(point) > PointPacker.unpackY(origin) && PointPacker.unpackY(nextPoint) < PointPacker.unpackY(origin)
                                        || PointPacker.unpackY(point) < PointPacker.unpackY(origin) && PointPacker.unpackY(nextPoint) > PointPacker.unpackY(origin)) {
                                    int pointBits = (int) point;
                                    float product = Float.intBitsToFloat(pointBits) * PointPacker.unpackY(nextPoint);
                                    float pointY = PointPacker.unpackY(point);
                                    int nextBits = (int) nextPoint;
                                    // The x where the segment meets the origin's y, by linear
                                    // interpolation: from (0,2) to (4,-2) with origin y 0 the
                                    // numerator is 0 - 2*4 - 0 = -8 and the divisor -(2-(-2)) =
                                    // -4, giving x = 2.
                                    long crossing = PointPacker.packFloats((product - pointY * Float.intBitsToFloat(nextBits)
                                            - PointPacker.unpackY(origin) * (Float.intBitsToFloat(pointBits) - Float.intBitsToFloat(nextBits)))
                                            / -(PointPacker.unpackY(point) - PointPacker.unpackY(nextPoint)), PointPacker.unpackY(origin));
                                    minValues.add(crossing);
                                    maxValues.add(crossing);
                                }
                            }
                        }

                        // minValues is drawn as the front and maxValues as the base; the result is
                        // inserted at index 0 of the slot, and continue skips the flat path
                        // because buildCurves adds its own labels.
                        GraphicsState6 curves = this.buildCurves(engine, minValues.toArray(), maxValues.toArray(), index, context, series);
                        context.peekTop().insertChild(0, curves);
                        continue;
                    }

                    // Other series are split into segments with the engine's frame map and each
                    // segment is closed down to the origin, while labels still use all points.
                    for (long[] segment : PointFactory.splitSegments(points, engine.getFrameMap(series))) {
                        CloneableContent polyline = buildPolyline(segment, null, engine, context, series);
                        context.peekTop().addChild(polyline);
                    }

                    long[] labelPoints = scaleCoordinates(engine, points);
                    this.addLayers(LabelPlacement.buildAllWithOffsets(this.getContext(), series, labelPoints, points));
                }
            }
        } else {
            // Base x values come from the first series' local data, each at the origin's y; null
            // entries are skipped, so the base has one slot per non-null value.
            ChartModel firstSeries = this.shape.getSeries().get(0);
            long origin = engine.getDuration();
            LongList3 baseList = new LongList3();
            for (int i = 0; i < firstSeries.getValueCount(); i++) {
                TextBlock block = firstSeries.getLocalData().getValue(i);
                if (block != null) {
                    // Only the x of the converted point is kept; y is replaced by the origin's
                    // height.
                    baseList.add(PointPacker.packFloats(Float.intBitsToFloat((int) engine.convertTime(block.getHeight(), 0.0F)), PointPacker.unpackY(origin)));
                }
            }

            long[] base = baseList.toArray();
            for (ChartModel series : this.shape.getSeries()) {
                LongList3 valueList = new LongList3();
                for (int i = 0; i < series.getValueCount(); i++) {
                    TextBlock local = series.getLocalData().getValue(i);
                    TextBlock source = series.getSourceData().getValue(i);
                    // A value is kept only when both local and source entries exist, so values[i]
                    // pairs with base[i] by position among kept entries.
                    if (local != null && source != null) {
                        valueList.add(engine.convertTime(local.getHeight(), source.getHeight()));
                    }
                }

                long[] values = valueList.toArray();
                long[] labelPoints = new long[values.length];
                for (int i = 0; i < values.length; i++) {
                    // Label y is the midpoint of value and base: a value at y 8 over a base at y 2
                    // gives 5.
                    labelPoints[i] = PointPacker.packFloats(Float.intBitsToFloat((int) values[i]), (PointPacker.unpackY(values[i]) + PointPacker.unpackY(base[i])) / 2.0F);
                }

                if (this.shape.isLinear()) {
                    GraphicsState6 curves = this.buildCurves(engine, values, base, 0, context, series);
                    // When the first value lies below the first base the faces are appended;
                    // otherwise they are inserted at index 0.
                    if (PointPacker.unpackY(values[0]) < PointPacker.unpackY(base[0])) {
                        context.peekTop().addChild(curves);
                    } else {
                        context.peekTop().insertChild(0, curves);
                    }
                } else {
                    // The flat outline closes along the reversed base; in the linear branch
                    // buildCurves adds the labels instead.
                    CloneableContent polyline = buildPolyline(values, base, engine, context, series);
                    context.peekTop().addChild(polyline);
                    this.addLayers(LabelPlacement.buildAllWithOffsets(this.getContext(), series, labelPoints, values));
                }

                // The stacked values become the base of the next series.
                System.arraycopy(values, 0, base, 0, values.length);
            }
        }

        // Pops the slot pushed at the start, so titles, labels and trendlines are drawn outside
        // it.
        context.popAndMerge();
        // Deferred titles are drawn only for sorted shapes, the same condition under which
        // buildCurves emits records.
        if (this.shape.isSorted()) {
            this.renderDeferredTitles(engine, context);
        }

        this.getLineStyle().layoutLabels(engine, context);
        TrendlineRenderer.drawTrendlines(this.shape, engine, context);
    }

    /**
     * Projects points and base into front and back copies, then for each neighbouring pair adds
     * four paths: base quad, top quad, one side face and a back face. Property 10 goes to the
     * projector, and a single point yields labels but no faces.
     */
    public final GraphicsState6 buildCurves(PlaybackEngine engine, long[] points, long[] basePoints, int depthIndex, LayoutContext4 context, ChartModel series) throws Exception {
        ShapeTransformer2 projector = new ShapeTransformer2(engine, series, context, depthIndex, (Integer) this.shape.getProperties().getProperty(10));
        long[] front = projector.transformPoints(points);
        long[] frontBack = projector.inverseTransformPoints(front);
        long[] base = projector.transformPoints(basePoints);
        long[] baseBack = projector.inverseTransformPoints(base);
        // Top shades come from the unprojected points but base shades from the projected base, one
        // angle per segment index.
        float[] shades = ShapeTransformer2.computeAngles(points);
        float[] baseShades = ShapeTransformer2.computeAngles(base);
        GraphicsState6 result = new GraphicsState6();
        int next;
        for (int i = 0; i < points.length - 1; i = next) {
            next = i + 1;
            Quad top = new Quad(frontBack[i], front[i], front[next], frontBack[next]);
            Quad bottom = new Quad(baseBack[i], base[i], base[next], baseBack[next]);
            long[] side = {top.getBackEnd(), top.getEnd(), bottom.getEnd(), bottom.getBackEnd()};
            long[] startSide = {top.getBackStart(), top.getStart(), bottom.getStart(), bottom.getBackStart()};
            long[] backFace = {top.getBackStart(), top.getBackEnd(), bottom.getBackEnd(), bottom.getBackStart()};
            long[] bottomPoints = bottom.toPoints();
            int index = series.getIndex();
            float baseShade = baseShades[i];
            result.add(projector.buildPath(bottomPoints, true, index, baseShade));
            result.add(projector.buildPath(top.toPoints(), true, series.getIndex(), shades[i]));
            // Only one side face is drawn: the end side when the base's end x lies left of its
            // back end x, otherwise the start side.
            if (!(Float.intBitsToFloat((int) bottom.getEnd()) < Float.intBitsToFloat((int) bottom.getBackEnd()))) {
                side = startSide;
            }

            // Side and back faces use the fixed shades 25 and 100 instead of segment angles.
            result.add(projector.buildPath(side, false, series.getIndex(), 25.0F));
            result.add(projector.buildPath(backFace, false, series.getIndex(), 100.0F));
        }

        if (this.shape.isSorted()) {
            // For sorted shapes, the projected front points and the projected origin are emitted
            // as records into the result.
            this.emitRecords(front, projector.transformPoint(engine.getDuration()), context, result);
        }

        // Labels sit halfway between each projected front point and the origin's height.
        long[] labelPoints = scaleCoordinates(engine, front);
        this.addLayers(LabelPlacement.buildAllWithOffsets(this.getContext(), series, labelPoints, front));
        return result;
    }
}
