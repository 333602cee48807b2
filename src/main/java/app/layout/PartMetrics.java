/*
 * Chart item that reads its level, count, index and hidden flag from numbered properties, and
 * caches the largest point height across its series.
 */
package app.layout;

public final class PartMetrics extends Item2 implements Endpoints2 {
    public float maxValue = Float.NaN;

    public final boolean isHidden() {
        return (Boolean) getProperties().getRaw(18);
    }

    public final float getMaxValue() {
        // NaN marks an uncomputed cache, and assigning NaN again forces a rescan. The scan starts
        // from 0 and skips null points, so heights 3 and 7 give 7. No series, or only negative
        // heights, give 0.
        if (Float.isNaN(maxValue)) {
            maxValue = 0;
            for (ChartModel series : getSeries()) {
                for (int i = 0; i < series.getValueCount(); ++i) {
                    TextBlock point = series.getStyleData().getPoint(i);
                    if (point != null)
                        maxValue = Math.max(maxValue, point.getHeight());
                }
            }
        }
        return maxValue;
    }

    public final int getLevel() {
        return (Integer) getProperties().getRaw(21);
    }

    public final int getCount() {
        return (Integer) getProperties().getRaw(19);
    }

    public final int getIndex() {
        return (Integer) getProperties().getRaw(1);
    }

    @Override
    public final AxisOptions getStart() {
        return getChart().findItem(getIndex(), (Integer) getProperties().getRaw(0));
    }

    @Override
    public final AxisOptions getEnd() {
        return getChart().itemAt(getIndex());
    }

    @Override
    public final int getChartType() {
        return 15;
    }
}
