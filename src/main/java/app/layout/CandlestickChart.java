/*
 * Draws a candlestick chart from a chart's series. renderContent gives each series an Open, High,
 * Low or Close role. It uses the display name when it is one of those four, otherwise the series'
 * position when there are at least four series, otherwise its own index. It keeps each role's
 * series and packed points in the fields. It then draws deferred content when High and Low are
 * both set, one candle per point from the Open and Close values, each set series' segments and
 * labels, and the trendlines.
 */
package app.layout;

import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringIndexMap;
import java.util.Iterator;

public final class CandlestickChart extends GridRenderer {
    /**
     * Order must match the cases in classifySeries, where index 0 sets Open, 1 High, 2 Low and 3
     * Close.
     */
    public static final StringIndexMap SERIES_NAMES = new StringIndexMap("Open", "High", "Low", "Close");
    public ChartModel closeSeries;
    /**
     * Packed points: PointPacker.unpackY gives the y, and the low 32 bits hold the x as float
     * bits; renderContent indexes this by point, so it needs one entry per point.
     */
    public long[] closeValues;
    public IndexedOperand chart;
    public float barWidth;
    public ChartModel highSeries;
    public long[] highValues;
    public ChartModel lowSeries;
    public long[] lowValues;
    public ChartModel openSeries;
    public long[] openValues;

    public CandlestickChart(Item2 chart) {
        super(chart);
        this.chart = (IndexedOperand) chart;
    }

    @Override
    public final ValueAnimator createCellRenderer(int index, DataPoint2 dataPoint, ChartLayout plotArea, LayoutContext4 template) throws Exception {
        return PlotFactory.createDataPlot(index, dataPoint, plotArea.getMinHeight(), template);
    }

    @Override
    public final ChartModel getMinBounds() {
        return this.lowSeries;
    }

    @Override
    public final ChartModel getMaxBounds() {
        return this.highSeries;
    }

    @Override
    public final void renderContent(PlaybackEngine context, LayoutContext4 layerType) throws Exception {
        getLineStyle().layoutLabels(context, layerType);
        // With at least four series, unnamed series are assigned by their position
        boolean sequential = this.chart.getSeries().size() >= 4;
        int position = 0;
        Iterator<ChartModel> it = this.chart.getSeries().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ChartModel series = it.next();
            // Series with known names are assigned there and skip this switch, but position still
            // counts them; with series Open, A, B, C, the series A, B and C sit at positions 1, 2
            // and 3 and become High, Low and Close.
            if (!classifySeries(series, context)) {
                // Below four series the series' own index decides; any category outside 0 to 3
                // hits default and that series gets no role.
                int category = sequential ? position : series.getIndex();
                switch (category) {
                    case 0:
                        this.openSeries = series;
                        this.openValues = context.getTimestamps(series);
                        break;
                    case 1:
                        this.highSeries = series;
                        this.highValues = context.getTimestamps(series);
                        break;
                    case 2:
                        this.lowSeries = series;
                        this.lowValues = context.getTimestamps(series);
                        break;
                    case 3:
                        this.closeSeries = series;
                        this.closeValues = context.getTimestamps(series);
                        break;
                    default:
                        break;
                }
            }
            position++;
        }
        // A null node reference passes 0 as the zoom percent.
        float barWidth = context.computeScale(1, this.chart.getNodeRef() != null ? this.chart.getNodeRef().getZoomPercent() : 0, 0);
        this.barWidth = barWidth;
        // Deferred drawing needs both bounds series, High and Low; property 5 is read as a Boolean
        // that adds deferred titles first.
        if (this.highSeries != null && this.lowSeries != null) {
            if (((Boolean) this.chart.getProperties().getRaw(5)).booleanValue()) {
                renderDeferredTitles(context, layerType);
            }
            renderDeferred(context, layerType);
        }
        // Open and Close values are both indexed by i, so each array needs at least
        // getPointCount() entries; without both series no candle is drawn.
        for (int i = 0; i < this.chart.getPointCount(); i++) {
            if (this.openSeries != null && this.closeSeries != null) {
                drawCandle(this.openValues[i], this.closeValues[i], this.barWidth, this.chart.getNodeRef(), layerType);
            }
        }
        drawSeries(layerType, this.openValues, this.openSeries);
        drawSeries(layerType, this.closeValues, this.closeSeries);
        drawSeries(layerType, this.highValues, this.highSeries);
        drawSeries(layerType, this.lowValues, this.lowSeries);
        TrendlineRenderer.drawTrendlines(this.chart, context, layerType);
    }

    /**
     * Draws the series' segments from the packed points and adds label layers built from the same
     * points; a null series draws nothing.
     */
    public final void drawSeries(LayoutContext4 info, long[] points, ChartModel series) throws Exception {
        if (series != null) {
            PointFactory.drawSegments(points, info, series, false, true, true);
            addLayers(LabelPlacement.buildAllAt(getContext(), series, points));
        }
    }

    /**
     * The rectangle runs from the open y to the close y; a negative height, as open y 50 and close
     * y 30 give -20, selects the marker-cache fill and line properties, otherwise the color-space
     * fill and effect properties; a null style uses a new ParaContext, and the path goes into slot
     * 19.
     */
    public static void drawCandle(long openPoint, long closePoint, float barWidth, ShapeOptions style, LayoutContext4 info) throws Exception {
        float closeY = PointPacker.unpackY(closePoint);
        float openY = PointPacker.unpackY(openPoint);
        float deltaY = closeY - openY;
        // The x is the open point's low 32 bits read as a float, shifted left by half the bar
        // width to center the candle; x 100 with width 8 starts at 96.
        Rect2 candleRect = new Rect2(Float.intBitsToFloat((int) openPoint) - barWidth / 2.0f, PointPacker.unpackY(openPoint), barWidth, deltaY);
        AbstractRenderer fillColor = deltaY < 0.0f ? info.getHelper().getMarkerCache() : info.getHelper().getColorSpace();
        ParaContext defaultOptions = new ParaContext();
        ParaContext styleOptions = style != null ? deltaY < 0.0f ? style.getLineProperties() : style.getEffectProperties() : defaultOptions;
        PathNode path = PathNode.ofRect(candleRect);
        PointFactory.applyCellStyle(path, styleOptions, null, fillColor, 0);
        info.slot(19).add(path);
    }

    // Assigns a series by its name; returns false when the name is not one of the known ones
    private boolean classifySeries(ChartModel series, PlaybackEngine context) throws Exception {
        // Returning true tells renderContent the series already has its role; a later series with
        // the same name replaces it.
        if ("Open".equals(series.getDisplayName()) || "High".equals(series.getDisplayName()) || "Low".equals(series.getDisplayName()) || "Close".equals(series.getDisplayName())) {
            switch (SERIES_NAMES.indexOf(series.getDisplayName())) {
                case 0:
                    this.openSeries = series;
                    this.openValues = context.getTimestamps(series);
                    break;
                case 1:
                    this.highSeries = series;
                    this.highValues = context.getTimestamps(series);
                    break;
                case 2:
                    this.lowSeries = series;
                    this.lowValues = context.getTimestamps(series);
                    break;
                case 3:
                    this.closeSeries = series;
                    this.closeValues = context.getTimestamps(series);
                    break;
            }
            return true;
        }
        return false;
    }
}
