/*
 * Draws line chart series. For each series with data, renderContent either builds bands from
 * transformed and inverse-transformed points (linear mode), or splits the points into segments,
 * draws them as polylines or splines, and adds markers and labels. After the series it draws
 * deferred titles, deferred extras, candles between the first and last series and trend lines.
 * Drawing work goes into graphics states attached to the layout context's slots or stack. In
 * non-linear mode each push is balanced by popAndMerge.
 */
package app.layout;

import app.core.CompositeNode2;
import app.core.GraphicsState6;
import app.core.IntMap;
import app.core.LongList3;
import app.core.Path2;
import app.core.PathNode;
import java.util.Iterator;

public final class LineSeriesRenderer extends GridRenderer
{
    /**
     * The same object as the constructor's argument; an item that is not a BaseShape makes the
     * constructor throw.
     */
    public BaseShape chartSpec;
    
    public LineSeriesRenderer(final Item2 item2) {
        super(item2);
        this.chartSpec = (BaseShape)item2;
    }
    
    /**
     * Copies the map's values in position order and drops the keys.
     */
    public static long[] toLongArray(final IntMap<Long> list) {
        final long[] array = new long[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            array[i] = (long)list.valueAt(i);
        }
        return array;
    }
    
    // Keeps the first and last points and every point where the data point changes or the distance to the last kept point exceeds 12700
    public static IntMap<Long> buildSamplePoints(final long[] array, final ChartModel series) {
        // The array must be non-empty; array[0] is read without a check. Keys are point indices.
        final IntMap<Long> list = new IntMap<Long>();
        DataPoint2 dataPoint2 = series.getChildren().getItem(0);
        long last = array[0];
        // First and last points are stored before the loop, so they are kept even when the loop
        // skips them.
        list.put(0, array[0]);
        list.put(array.length - 1, array[array.length - 1]);
        int n = 0;
        while (n < array.length) {
            // Distance is measured from the last kept point, not the previous one. Skipped points
            // therefore add up: points at 0, 5000 and 20000 on one data point keep 20000 but skip
            // 5000.
            final float distance = app.core.BoundsEncoder.distance(last, array[n]);
            final DataPoint2 current = series.getChildren().getItem(n);
            samplePoint: {
                if (current.getIndex() == dataPoint2.getIndex()) {
                    if (distance <= 12700.0f) {
                        break samplePoint;
                    }
                }
                list.put(n, array[n]);
                last = array[n];
                dataPoint2 = current;
            }
            ++n;
        }
        return list;
    }
    
    /**
     * Builds one path from the collected points, paints it with that data point's style and sets
     * flag 1 on the resulting shape when painting produced one.
     */
    public static void flushSegment(final GraphicsState6 graphicsState6, final ChartModel series, final DataPoint2 dataPoint2, final LayoutContext4 layoutContext4, final LongList3 list) throws Exception {
        final PathNode ofPath = PathNode.ofPath(list, true, false);
        PointFactory.applyCellPainting(ofPath, graphicsState6, dataPoint2, layoutContext4.getHelper().getPaintBuilder(), series.getIndex());
        if (ofPath.getShape() != null) {
            ofPath.getShape().setFlags(1);
        }
    }
    
    public static void drawSegments(final long[] array, final boolean b, final LayoutContext4 layoutContext4, final ChartModel series, final boolean b2, final boolean b3) throws Exception {
        // A single point or no points draws nothing.
        if (array.length <= 1) {
            return;
        }
        final GraphicsState6 graphicsState6 = new GraphicsState6();
        // Single-path mode: b3 or a visible series gives a spline through the sample points,
        // otherwise a straight polyline; the series axis style paints the whole path.
        if (b2) {
            final long[] f = toLongArray(buildSamplePoints(array, series));
            final PathNode pathNode = new PathNode();
            pathNode.addChild((b3 || series.isVisible()) ? Path2.fromArray(SplineMath.interpolate(f, false)) : Path2.fromPacked(f, b, false));
            PointFactory.applyCellPainting(pathNode, graphicsState6, series.getAxis(), layoutContext4.getHelper().getShaderPool(), series.getIndex());
        }
        else {
            final IntMap<Long> buildSamplePoints = buildSamplePoints(array, series);
            // Straight lines are split into runs wherever the data point index changes, so each
            // run can be painted with its own style.
            if (!b3 && !series.isVisible()) {
                final LongList3 list = new LongList3();
                DataPoint2 dataPoint2 = series.getChildren().getItem(0);
                long n = (long)buildSamplePoints.valueAt(0);
                list.add(n);
                for (int i = 0; i < buildSamplePoints.size(); ++i) {
                    final int n2 = buildSamplePoints.keyAt(i);
                    final long n3 = (long)buildSamplePoints.valueAt(i);
                    if (dataPoint2.getIndex() != series.getChildren().getItem(n2).getIndex()) {
                        if (list.getSize() > 0) {
                            flushSegment(graphicsState6, series, dataPoint2, layoutContext4, list);
                            list.clear();
                            // Each new run starts at the previous kept point, so neighbouring runs
                            // share their boundary point and the line stays connected.
                            list.add(n);
                            dataPoint2 = series.getChildren().getItem(n2);
                        }
                    }
                    list.add(n3);
                    n = n3;
                }
                if (list.getSize() > 0) {
                    flushSegment(graphicsState6, series, dataPoint2, layoutContext4, list);
                }
            }
            else {
                // The spline points are read as cubic pieces of four points each, with the last
                // point of one piece being the first of the next.
                final long[] f2 = SplineMath.interpolate(toLongArray(buildSamplePoints), false);
                int segmentIndex = 0;
                int n4 = 0;
                // With 7 points the loop runs for n4 = 0 and 3, giving pieces 0 to 3 and 3 to 6.
                while (n4 < f2.length - 3) {
                    final PathNode pathNode2 = new PathNode();
                    ++segmentIndex;
                    pathNode2.addChild(Path2.fromArray(new long[] { f2[n4], f2[n4 + 1], f2[n4 + 2], f2[n4 + 3] }));
                    // segmentIndex is increased before use, so piece k is painted with the data
                    // point at the key that ends it: keyAt(1) for the first piece.
                    PointFactory.applyCellPainting(pathNode2, graphicsState6, series.getChildren().getItem(buildSamplePoints.keyAt(segmentIndex)), layoutContext4.getHelper().getPaintBuilder(), series.getIndex());
                    n4 += 3;
                }
            }
        }
        // The clip rectangle is applied only when the mode rectangle is not empty.
        if (!layoutContext4.getMode().isEmpty()) {
            graphicsState6.setPath(PathNode.ofRect(layoutContext4.getMode()));
        }
        layoutContext4.peekTop().add(graphicsState6);
    }
    
    @Override
    public final ValueAnimator createCellRenderer(final int n, final DataPoint2 dataPoint2, final ChartLayout chartLayout, final LayoutContext4 layoutContext4) throws Exception {
        // Linear charts use a label plot; other charts use a bracket plot whose flag comes from
        // property 24.
        if (this.chartSpec.isLinear()) {
            return PlotFactory.createLabelPlot(n, dataPoint2, chartLayout.getMinHeight(), layoutContext4);
        }
        return PlotFactory.createBracketPlot(true, (Boolean)this.chartSpec.getProperties().getProperty(24), n, dataPoint2, chartLayout.getMinHeight(), layoutContext4);
    }
    
    @Override
    public final void renderContent(final PlaybackEngine n, final LayoutContext4 layoutContext4) throws Exception {
        this.getLineStyle().layoutLabels(n, layoutContext4);
        for (final ChartModel series : this.chartSpec.getSeries()) {
            if (!series.hasData()) {
                continue;
            }
            final long[] timestamps = n.getTimestamps(series);
            if (this.chartSpec.isLinear()) {
                final ShapeTransformer2 shapeTransformer2 = new ShapeTransformer2(n, series, layoutContext4, series.getIndex(), (Integer)this.chartSpec.getProperties().getProperty(10));
                final GraphicsState6 graphicsState6 = new GraphicsState6();
                // Inserted as the first child of slot 8.
                layoutContext4.slot(8).insertChild(0, graphicsState6);
                final long[] transformPoints = shapeTransformer2.transformPoints(timestamps);
                final long[] inverseTransformPoints = shapeTransformer2.inverseTransformPoints(transformPoints);
                final float[] computeAngles = ShapeTransformer2.computeAngles(timestamps);
                // Each pair of neighbouring points gives one quadrilateral: inverse point, point,
                // next point, next inverse point. A series with one point gets no bands.
                for (int i = 0; i < timestamps.length - 1; ++i) {
                    final ShapeTransformer2 adapter = shapeTransformer2;
                    final long[] array = new long[4];
                    array[0] = inverseTransformPoints[i];
                    array[1] = transformPoints[i];
                    array[2] = transformPoints[i + 1];
                    array[3] = inverseTransformPoints[i + 1];
                    adapter.addPathTo(array, false, i, computeAngles[i], graphicsState6);
                }
                if (this.chartSpec.isVisible()) {
                    this.emitRecords(shapeTransformer2.transformPoints(timestamps), shapeTransformer2.transformPoint(n.getDuration()), layoutContext4, graphicsState6);
                }
                this.addLayers(LabelPlacement.buildAllAt(this.getContext(), series, shapeTransformer2.transformPoints(timestamps)));
            }
            else {
                // Everything drawn for this series goes onto a pushed slot-16 layer, which
                // popAndMerge folds back at the end of the branch.
                layoutContext4.push(layoutContext4.slot(16));
                final int[] frameMap = n.getFrameMap(series);
                boolean b;
                // Property 25 or a visible series turns on spline smoothing for the segments.
                if ((Boolean)this.chartSpec.getProperties().getProperty(25) || series.isVisible()) {
                    b = true;
                }
                else {
                    b = false;
                }
                final Iterator<long[]> iterator2 = PointFactory.splitSegments(timestamps, frameMap).iterator();
                while (iterator2.hasNext()) {
                    drawSegments(iterator2.next(), false, layoutContext4, series, false, b);
                }
                final CompositeNode2 pickRenderer = PointFactory.pickRenderer(layoutContext4, series);
                for (int j = 0; j < timestamps.length; ++j) {
                    final TextBlock f = series.getLocalData().getValue(j);
                    final TextBlock f2 = series.getSourceData().getValue(j);
                    // Missing values and non-positive values on logarithmic axes get no marker
                    boolean o;
                    // Values on a percent-stacked start or end whose height is zero or less are
                    // also skipped.
                    if (f == null || f2 == null || (this.chartSpec.getStart().isPercentStacked() && f.getHeight() <= 0.0f) || (this.chartSpec.getEnd().isPercentStacked() && f2.getHeight() <= 0.0f)) {
                        o = true;
                    }
                    else {
                        o = false;
                    }
                    // A marker also needs its source value to be visible.
                    if (!o && f2.isVisible()) {
                        CmapFormat12Table.addMarker(timestamps[j], series.getChildren().getItem(series.indexOfPoint(f)).getExtension(), series.getIndex(), layoutContext4, pickRenderer);
                    }
                }
                this.addLayers(LabelPlacement.buildAllAt(this.getContext(), series, timestamps));
                layoutContext4.popAndMerge();
            }
        }
        if (this.chartSpec.isVisible()) {
            this.renderDeferredTitles(n, layoutContext4);
        }
        if ((Boolean)this.chartSpec.getProperties().getProperty(7)) {
            this.renderDeferred(n, layoutContext4);
        }
        if (this.chartSpec.getStyleRef() != null) {
            if (this.chartSpec.getStyleRef().isVisible() || this.chartSpec.getStyleRef().isLocked()) {
                // Candles need a non-linear chart with at least two series; the first and last
                // series give the two ends.
                if (!this.chartSpec.isLinear() && this.chartSpec.getSeries().size() > 1) {
                    final ChartModel series2 = this.chartSpec.getSeries().get(0);
                    final ChartModel series3 = this.chartSpec.getSeries().get(this.chartSpec.getSeries().size() - 1);
                    final float f3 = n.computeScale(1, this.chartSpec.getStyleRef().getZoomPercent(), 0);
                    // Indexed by the first series' value count; a position where any of the four
                    // values is null is skipped.
                    for (int k = 0; k < series2.getValueCount(); ++k) {
                        final TextBlock f4 = series2.getLocalData().getValue(k);
                        final TextBlock f5 = series2.getSourceData().getValue(k);
                        final TextBlock f6 = series3.getLocalData().getValue(k);
                        final TextBlock f7 = series3.getSourceData().getValue(k);
                        if (f4 != null && f5 != null && f6 != null && f7 != null) {
                            CandlestickChart.drawCandle(n.convertTime(f4.getHeight(), f5.getHeight()), n.convertTime(f6.getHeight(), f7.getHeight()), f3, this.chartSpec.getStyleRef(), layoutContext4);
                        }
                    }
                }
            }
        }
        // Trend lines are drawn for every chart, after all other content.
        TrendlineRenderer.drawTrendlines(this.chartSpec, n, layoutContext4);
    }
}
