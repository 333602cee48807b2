/*
 * Wraps a chart's list of series: the add methods check their arrays, build a series through
 * createSeries, which styles it by chart type, fills its values and appends it to the chart, then
 * attach x values, categories or bubble sizes as further data sources. buildNumericData and
 * buildStringData turn arrays into indexed point layouts. Count, lookup, iteration and clear all
 * act on the chart's own series list, and clear also hides the legend.
 */
package app.layout;

import app.core.ComponentLocator;
import java.util.Iterator;

public class SeriesCollection implements Iterable<ChartModel> {

    public Item2 chart;

    public SeriesCollection(Item2 chart) {
        this.chart = chart;
    }

    /**
     * Each label becomes a point with its array index; the point count equals the array length, so
     * an empty array yields a layout with count 0.
     */
    public static Layout buildStringData(String[] x) {
        Layout y = new Layout(1, false);
        int i = 0;
        for (String label : x) {
            y.add(new IndexedListItem(i, label));
            ++i;
        }
        y.setPointCount(x.length);
        y.normalizeFormats();
        return y;
    }

    /**
     * Replaces the series' property 5 with a shape of kind 0 and width 19050.
     */
    public static void applyLabelStyle(ChartModel s) {
        ParaContext y = new ParaContext();
        y.setTags(new DrawingShape2());
        y.ensureTags().setGeometryValue(new PlainElement());
        y.ensureTags().setKind(0);
        y.ensureTags().setWidth(19050.0);
        s.getAxis().getProperties().setProperty(5, y);
    }

    /**
     * NaN values add no point but still advance the index, so point positions match array
     * positions. Example: {1, NaN, 3} gives points at 0 and 2 and a count of 3.
     */
    public static Layout buildNumericData(double[] x) {
        Layout y = new Layout(2, false);
        int i = 0;
        for (double v : x) {
            if (Double.isNaN(v) == false) {
                y.add(new FormattedNumber(i, v, "General"));
            }
            ++i;
        }
        y.setPointCount(x.length);
        y.normalizeFormats();
        return y;
    }

    public static void applyIndexStyle(ChartModel s, int u) {
        MarkerSettings b = new MarkerSettings();
        b.getStore().put(0, u);
        s.getAxis().getProperties().setProperty(4, b);
    }

    /**
     * The y values become the series' display data through createSeries; the x values go to its
     * local data.
     */
    public ChartModel addXySeries(String name, double[] xValues, double[] yValues) {
        if (xValues == null || yValues == null) {
            throw new IllegalArgumentException("Data arrays must not be null.");
        }
        if (xValues.length <= 0 || yValues.length <= 0) {
            throw new IllegalArgumentException("Data arrays must not be empty.");
        }
        if (xValues.length != yValues.length) {
            throw new IllegalArgumentException("Data arrays must be of the same size.");
        }
        ChartModel s = this.createSeries(name, yValues);
        s.getLocalData().setSource(buildNumericData(xValues));
        return s;
    }

    public ChartModel addBubbleSeries(String name, double[] xValues, double[] yValues, double[] sizeValues) {
        if (xValues == null || yValues == null) {
            throw new IllegalArgumentException("Data arrays must not be null.");
        }
        if (xValues.length <= 0 || yValues.length <= 0) {
            throw new IllegalArgumentException("Data arrays must not be empty.");
        }
        if (xValues.length != yValues.length) {
            throw new IllegalArgumentException("Data arrays must be of the same size.");
        }
        // For any chart type other than 15, a message is placed as axis label 1 and the series is
        // still added.
        if (chart.getChartType() != 15) {
            chart.setAxisLabel(1, "Please make sure you are using correct chart type. There is no way to set bubble size for non-bubble chart.");
        }
        ChartModel s = this.createSeries(name, yValues);
        s.getAxis().getProperties().setProperty(3, chart.isReversed());
        s.getLocalData().setSource(buildNumericData(xValues));
        // Sizes are optional; without them the series gets no style data source.
        if (sizeValues != null) {
            s.getStyleData().setSource(buildNumericData(sizeValues));
        }
        return s;
    }

    public ChartModel addCategorySeries(String name, String[] categories, double[] yValues) {
        if (categories == null || yValues == null) {
            throw new IllegalArgumentException("Data arrays must not be null.");
        }
        if (categories.length <= 0 || yValues.length <= 0) {
            throw new IllegalArgumentException("Data arrays must not be empty.");
        }
        if (categories.length != yValues.length) {
            throw new IllegalArgumentException("Data arrays must be of the same size.");
        }
        ChartModel s = this.createSeries(name, yValues);
        s.getLocalData().setSource(SeriesCollection.buildStringData(categories));
        return s;
    }

    /**
     * Empties the chart's series list and hides the legend.
     */
    public void clear() {
        chart.getSeries().clear();
        setLegendVisible(false);
    }

    public ChartModel getSeries(int index) {
        return chart.getSeries().get(index);
    }

    public int getCount() {
        return chart.getSeries().size();
    }

    @Override
    public Iterator<ChartModel> iterator() {
        return chart.getSeries().iterator();
    }

    /**
     * Creates a series with the given name and values, styles it for the
     * chart type and adds it to the chart.
     */
    public final ChartModel createSeries(String name, double[] values) {
        ChartModel s = new ChartModel(chart);
        s.setSeriesName(name);
        ParaContext opts = new ParaContext();
        s.getAxis().getProperties().setProperty(5, opts);
        switch (chart.getChartType()) {
            default:
                break;
            case 2: case 5: {
                applyIndexStyle(s, 5);
                break;
            }
            case 7: case 8: case 9: case 12: {
                ParaContext buf = new ParaContext();
                buf.setTags(new DrawingShape2());
                IntValue iv = new IntValue();
                iv.setValue(1);
                buf.ensureTags().setGeometryValue(new DrawingTransform(iv));
                buf.ensureTags().setWidth(19050.0);
                s.getAxis().getProperties().setProperty(5, buf);
                break;
            }
            case 4: {
                applyIndexStyle(s, 5);
                applyLabelStyle(s);
                break;
            }
            case 6: {
                applyIndexStyle(s, 1);
                applyLabelStyle(s);
                break;
            }
        }
        // The index is the series count before adding, so series are numbered 0, 1, 2 in order of
        // creation, and the offset copies it.
        s.setIndex(chart.getSeries().size());
        s.setOffset(s.getIndex());
        s.getDisplayData().setSource(buildNumericData(values));
        // Source data reuses the same layout object as the display data instead of building a
        // second one.
        s.getSourceData().setSource(s.getDisplayData().getSource());
        chart.addSeries(s);
        return s;
    }

    /**
     * Has no effect unless the chart holds an Endpoints2 whose start is standard.
     */
    public final void setLegendVisible(boolean b) {
        Endpoints2 root = ComponentLocator.find(chart, Endpoints2.class);
        if (root != null && root.getStart().isStandard()) {
            root.getStart().getProperties().set(2, b);
        }
    }
}
