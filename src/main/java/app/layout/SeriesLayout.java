/*
 * Stacks series along the owner's linear direction and fits them into bounds. addSeries measures
 * each node, places it at the running offset and widens minValue and maxValue; normalize then
 * shifts the stack to start at zero and scales every series down when the stack is longer than
 * bounds allow. layoutSeries gives each node its bounds within a graph region, computeBounds
 * aligns the stack's overall size within bounds, and resetSeries reapplies each series' minimum.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Rect2;
import java.util.ArrayList;

public final class SeriesLayout {
    public ArrayList<ScaledMetrics> series;
    public GradientOptions owner;
    public Rect2 bounds;
    public float minValue;
    public float maxValue;
    public float offset;
    /**
     * Stays true until a series with a non-negative measured size is added.
     */
    public boolean empty;

    public SeriesLayout(GradientOptions direction, Rect2 bounds) {
        // Infinite starting values let the first non-negative series set both limits.
        this.minValue = Float.POSITIVE_INFINITY;
        this.maxValue = Float.NEGATIVE_INFINITY;
        this.empty = true;
        this.series = new ArrayList<>();

        this.owner = direction;
        this.bounds = bounds;
    }

    public final boolean isEmpty() {
        return empty;
    }

    public final void addSeries(LayoutNode11 node) {
        ScaledMetrics metrics = new ScaledMetrics(node, owner.getLinearDirection(), bounds.getSizeBits());
        // Every series advances the offset, even a negative one: sizes 30, -10 and 20 start at 0,
        // 30 and 20.
        metrics.setBaseValue(offset);
        this.offset = offset + metrics.getMeasured();

        // Only non-negative series widen the range, and the upper limit uses base plus minimum
        // rather than base plus measured size.
        if (metrics.getMeasured() >= 0.0F) {
            this.minValue = Math.min(minValue, metrics.getBaseValue());
            this.maxValue = Math.max(maxValue, metrics.getBaseValue() + metrics.getMinimum());
            empty = false;
        }

        ListUtils.addAndGetIndex(series, metrics);
    }

    /** Lays out all child nodes within the given region */
    public final void layoutSeries(Rect2 graphRegion) {
        for (ScaledMetrics metrics : series) {
            // Negative series get an empty Rect2 instead of a position.
            if (metrics.isNegative()) {
                metrics.getTarget().setInitialBounds(new Rect2());
            } else {
                float scaledMinimum = metrics.getScaledMinimum();
                float crossExtent = metrics.measureTarget();
                float crossOffset = owner.getLinearDirection().computeOffset(
                    crossExtent,
                    graphRegion.getSizeBits(),
                    owner.getNodeHorizontalAlign(),
                    owner.getNodeVerticalAlign());
                metrics.getTarget().setInitialBounds(
                    owner.getLinearDirection().adjustBounds(
                        metrics.getScaledValue(),
                        crossOffset,
                        scaledMinimum,
                        crossExtent,
                        graphRegion));
            }
        }
    }

    /** Computes the bounds covering the laid-out series */
    public final Rect2 computeBounds() {
        float linearExtent = maxValue - minValue;

        float crossExtent = 0.0F;
        for (ScaledMetrics metrics : series) {
            crossExtent = Math.max(crossExtent, metrics.measureTarget());
        }

        return owner.getFrame().alignWithin(
            owner.getLinearDirection().pack(linearExtent, crossExtent),
            bounds);
    }

    public final void resetSeries() {
        for (ScaledMetrics metrics : series) {
            metrics.applyMinimum();
        }
    }

    public final void normalize() {
        for (ScaledMetrics metrics : series) {
            metrics.setBaseValue(metrics.getBaseValue() - minValue);
        }

        this.maxValue -= minValue;
        minValue = 0.0f;

        // Scale down if the extent exceeds the available space
        float currentExtent = maxValue - minValue; // == maxValue after subtraction
        float maxExtent = owner.getLinearDirection().unpackPosition(bounds.getSizeBits());
        if (currentExtent <= maxExtent) {
            return;
        }

        // Example: a stack of 200 in 150 units of space gives scale 0.75, so maxValue becomes 150.
        var crossScale = maxExtent / currentExtent;

        for (ScaledMetrics metrics : series) {
            metrics.setScale(crossScale);
        }

        this.minValue *= crossScale;
        this.maxValue *= crossScale;
    }
}
