/*
 * Draws bar marks with end caps for every series of a chart during a drawing pass. layoutLabels
 * walks each series and each value index, pairing the local and source TextBlocks.
 * placeSeriesLabels picks an anchor and calls placeLabel once per enabled direction. placeLabel
 * builds a PathNode and adds it to the graphics state on top of the settings stack. For chart
 * types 10 and 11, each series gets its own translated GraphicsState6 so its marks sit on its own
 * bar within a cluster.
 */
package app.layout;

import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.AffineTransform;

public final class DataLabelLayout {
    /**
     * Chart whose series are laid out; getGrouping reads property 12 from it, and layoutLabels
     * casts it to ChartSeriesView for chart types 10 and 11.
     */
    public Item2 chart;

    public DataLabelLayout(Item2 chart) {
        this.chart = chart;
    }

    /**
     * Mode decides which block supplies each height passed to convertTime. Mode 0 gives (label,
     * block3), mode 1 gives (block2, label), and any other mode gives (block2, block3), so the
     * label replaces at most one coordinate.
     */
    public static long computePosition(PlaybackEngine engine, int mode, TextBlock label, TextBlock block2, TextBlock block3) throws Exception {
        return engine.convertTime(mode == 0 ? label.getHeight() : block2.getHeight(), mode == 1 ? label.getHeight() : block3.getHeight());
    }

    public static void placeLabel(PlaybackEngine engine, StatisticalSeries statistics, LayoutContext4 settings, long point, TextBlock first, TextBlock second, TextBlock valueBlock) throws Exception {
        // num is the end point derived from valueBlock; the mark runs from point to num.
        long num = computePosition(engine, statistics.getMode(), valueBlock, first, second);
        PathNode label;
        // Customized statistics get a plain path from point to num with no cap segment.
        if (statistics.isCustomized()) {
            label = PathNode.ofPoint(point, num);
        } else {
            // The low 32 bits of a packed point hold x as float bits. A bar with a smaller x than y
            // difference is vertical and gets its cap along x, otherwise along y.
            float width = Float.intBitsToFloat((int)point) - Float.intBitsToFloat((int)num);
            boolean horizontal = Math.abs(width) < Math.abs(PointPacker.unpackY(point) - PointPacker.unpackY(num));
            // Half the default spacing, so the cap is centered on num; for example, spacing 8 puts
            // the cap ends 4 units to either side.
            float mid = settings.getHelper().defaultSpacing / 2.0f;
            // Points 0 and 1 are the bar from anchor to end; points 2 and 3 are the two cap ends
            // around num.
            long[] points = new long[4];
            points[0] = point;
            points[1] = num;
            points[2] = horizontal ? PointPacker.packFloats(Float.intBitsToFloat((int)num) - mid, PointPacker.unpackY(num)) : PointPacker.packFloats(Float.intBitsToFloat((int)num), PointPacker.unpackY(num) - mid);
            points[3] = horizontal ? PointPacker.packFloats(Float.intBitsToFloat((int)num) + mid, PointPacker.unpackY(num)) : PointPacker.packFloats(Float.intBitsToFloat((int)num), PointPacker.unpackY(num) + mid);
            label = PathNode.ofPoints(points, false, false);
        }
        PointFactory.applyCellStyle(label, statistics.getFormatter(), null, settings.getHelper().getFillPainter(), 0);
        // The path goes into the state on top of the stack, which layoutLabels pushed for the
        // current series, so it picks up that series' translation.
        settings.peekTop().addChild(label);
    }

    public static void placeSeriesLabels(PlaybackEngine engine, StatisticalSeries statistics, LayoutContext4 settings, TextBlock first, TextBlock second) throws Exception {
        // With standard error, the anchor comes from the series average routed through the mode;
        // otherwise it is converted directly from the two blocks' heights.
        long x = statistics.isStandardError() ? computePosition(engine, statistics.getMode(), statistics.getAverage(), first, second) : engine.convertTime(first.getHeight(), second.getHeight());
        // Up and down are checked separately, so a value can get two marks, one or none, all from
        // the same anchor and read at first's index.
        if (statistics.isUpDirection()) placeLabel(engine, statistics, settings, x, first, second, statistics.getUpperSeries().getValue(first.getIndex()));
        if (statistics.isDownDirection()) placeLabel(engine, statistics, settings, x, first, second, statistics.getLowerSeries().getValue(first.getIndex()));
    }

    public final void layoutLabels(PlaybackEngine engine, LayoutContext4 settings) throws Exception {
        // Only engine state 1 draws; any other state returns before anything is pushed.
        if (engine.getState() != 1) return;
        // This outer state wraps all series and is popped by the final popAndMerge, so pushes and
        // pops must stay balanced.
        settings.push(settings.slot(14));
        for (int i = 0; i < this.chart.getSeries().size(); i++) {
            ChartModel series = this.chart.getSeries().get(i);
            long offset = 0;
            // Only chart types 10 and 11 outside groupings 1 and 2 shift each series; all other
            // charts keep offset 0 and are drawn untranslated.
            if ((this.chart.getChartType() == 10 || this.chart.getChartType() == 11) && this.getGrouping() != 1 && this.getGrouping() != 2) {
                ChartSeriesView seriesView = (ChartSeriesView) this.chart;
                int seriesCount = seriesView.getSeries().size();
                float barWidth = engine.computeScale(seriesCount, seriesView.getEndRow(), seriesView.getSpanCount());
                float totalWidth = barWidth * seriesCount;
                // (barWidth - totalWidth) / 2 moves the start to the left edge of the cluster plus
                // half a bar; for example, 3 series of width 10 give (10 - 30) / 2 = -10.
                // computeOffset then adds this series' position.
                float shift = (barWidth - totalWidth) / 2.0f + LayoutEngine2.computeOffset(barWidth, seriesCount, i, seriesView.getSpanCount(), seriesView.isReversed());
                // A step count of 0 moves the series along y (negated); otherwise it moves along
                // x.
                offset = (seriesView.getStepCount() == 0) ? PointPacker.packFloats(0.0f, -shift) : PointPacker.packFloats(shift, 0.0f);
            }
            settings.pushAndAdd(new GraphicsState6());
            // A zero offset skips the transform, leaving the state's default.
            if (!PointPacker.isZero(offset)) {
                settings.peekTop().setTransform(new AffineTransform());
                settings.peekTop().getTransform().translate(Float.intBitsToFloat((int)offset), PointPacker.unpackY(offset));
            }
            for (int j = 0; j < series.getValueCount(); j++) {
                TextBlock localBlock = series.getLocalData().getValue(j);
                TextBlock sourceBlock = series.getSourceData().getValue(j);
                // A value index missing from either data set is skipped.
                if (localBlock != null && sourceBlock != null) {
                    if (series.getPrimaryRenderer() != null) placeSeriesLabels(engine, series.getPrimaryRenderer(), settings, localBlock, sourceBlock);
                    if (series.getSecondaryRenderer() != null) placeSeriesLabels(engine, series.getSecondaryRenderer(), settings, localBlock, sourceBlock);
                }
            }
            // Merges the per-series state back before the next series pushes its own.
            settings.popAndMerge();
        }
        settings.popAndMerge();
    }

    /** The engine the error bars were last drawn with: they are drawn once per drawing pass. */
    public PlaybackEngine drawnBy;

    /**
     * Draws the chart's error bars once in the drawing pass. TextRenderer calls this for each
     * series that has data, while layoutLabels draws the bars of all series at once.
     */
    public final void renderDeferred(PlaybackEngine engine, LayoutContext4 settings) throws Exception {
        if (engine.getState() != 1 || engine == this.drawnBy) return;
        this.drawnBy = engine;
        layoutLabels(engine, settings);
    }

    /**
     * Precondition: property 12 holds an Integer; a null would throw on unboxing.
     */
    public final int getGrouping() { return ((Integer) this.chart.getProperties().getRaw(12)).intValue(); }
}
