/*
 * Rectangular plot area of a chart, reporting its insets, plot size and centre through the
 * PlaybackEngine interface. The constructor turns the bounds into insets: at least a default
 * margin unless the layout is fixed, then centring and a vertical shift that depends on the chart
 * effect's tilt and height. paddingX and paddingY are computed lazily by computeCachedPadding and
 * reset to NaN whenever the insets change, since they depend on them. supports grows the insets so
 * that a given viewport fits. The many members that need axes, points or a Z direction throw
 * UnsupportedOperationException.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.UnitConverter2;

public final class LayoutPlane implements PlaybackEngine {
    /**
     * NaN marks the cached padding as not yet computed; getLeft and getLevel check for it.
     */
    public float paddingX = Float.NaN;

    public float paddingY = Float.NaN;

    public float leftInset;

    public float topInset;

    public float bottomInset;

    public float rightInset;

    /**
     * Opaque range value passed in and returned unchanged by getNow.
     */
    public long rangeTag = 0L;

    public Rect2 bounds;

    public LayoutContext4 context;

    /**
     * When true, the constructor applies no default margin and supports never adjusts the insets.
     */
    public boolean fixedLayout;

    public ChartDocument chart;

    public float defaultInset;

    /**
     * The order matters: margins first, then centring that reads the padding, then the vertical
     * shift, and finally the cache reset because all of these moved the insets.
     */
    public LayoutPlane(ChartDocument chartModel, LayoutContext4 ax, Rect2 rectangle, long range, boolean container) {
        this.chart = chartModel;
        this.context = ax;
        // Logs event 1/2 when an effect is present but its shadow flag is off; construction
        // continues.
        if (this.chart.getEffect() != null)
            if (!this.chart.getEffect().isShadowEnabled())
                this.context.getRect().getProps().onEvent(1, 2, "Perspective view of 3D charts is not supported.");
        this.rangeTag = range;
        this.bounds = rectangle;
        this.defaultInset = UnitConverter2.pointsToEmu(10);
        this.fixedLayout = container;
        // setClip only raises insets, so each starts at no less than the 10-point default.
        if (!container)
            setClip(this.defaultInset, this.defaultInset, this.defaultInset, this.defaultInset);
        // getProgress is evaluated before getLevel, whose first call may itself move insets; half
        // the width left over beyond twice paddingY is added, and the right inset mirrors the left
        // to centre the plot.
        this.leftInset += (getProgress() - getLevel() * 2.0F) / 2.0F;
        this.rightInset = this.leftInset;
        this.bottomInset += (getTop() - getLeft() * 2.0F) / 2.0F;
        // Shifts the plot by getBottom: the top inset grows and the bottom inset shrinks by the
        // same amount, keeping the height unchanged.
        this.topInset = this.bottomInset + getBottom();
        this.bottomInset -= getBottom();
        // Insets changed after the padding was cached, so it must be recomputed on next use.
        this.paddingX = Float.NaN;
        this.paddingY = Float.NaN;
    }

    @Override
    public final void prepare() {}

    @Override
    public final void release() {}

    @Override
    public final void start() {}

    @Override
    public final Rect2 getBounds() {
        return this.bounds;
    }

    @Override
    public final float getStart() {
        return this.leftInset;
    }

    @Override
    public final float getSpeed() {
        return this.rightInset;
    }

    @Override
    public final float getVolume() {
        return this.topInset;
    }

    /**
     * Returns paddingY, computing it on first use.
     */
    @Override
    public final float getLevel() {
        if (Float.isNaN(this.paddingY))
            computeCachedPadding();
        return this.paddingY;
    }

    /**
     * Plot width: bounds width less both horizontal insets.
     */
    @Override
    public final float getProgress() {
        return this.bounds.getWidth() - (this.leftInset + this.rightInset);
    }

    @Override
    public final StyleOptions2 getDecoder() {
        return this.chart.getEffect();
    }

    @Override
    public final float getAlpha() {
        return this.bottomInset;
    }

    @Override
    public final float getTop() {
        return this.bounds.getHeight() - (this.bottomInset + this.topInset);
    }

    @Override
    public final long getNow() {
        return this.rangeTag;
    }

    /**
     * Vertical offset from the effect: plot width times cos(tilt) times height/1000; with tilt 0
     * and height 100 on a 500-wide plot it is 50, and with no effect it is 0.
     */
    @Override
    public final float getBottom() {
        if (this.chart.getEffect() == null)
            return 0.0F;
        return
            getProgress() * (float)Math.cos(MathUtil.toRadians(getStartAngle())) * this.chart.getEffect().getHeight() / 1000.0F;
    }

    @Override
    public final float getEnd() {
        throw new UnsupportedOperationException("Z axis is not available for this type of plane.");
    }

    @Override
    public final long findNearest(float x, float y, boolean isSeries) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public final float computeScale(int plotType, int subtypeIdx, int elementIdx) {
        throw new UnsupportedOperationException("Getting bar width is not supported for this type of plane.");
    }

    @Override
    public final float getLeft() {
        if (Float.isNaN(this.paddingX))
            computeCachedPadding();
        return this.paddingX;
    }

    @Override
    public final int getTrackCount() {
        return 3;
    }

    /**
     * Centre of the plot area packed as one long from x = left + width/2 and y = bottom inset +
     * height/2.
     */
    @Override
    public final long getDuration() {
        return PointPacker.packFloats(getStart() + getProgress() / 2.0F, getAlpha() + getTop() / 2.0F);
    }

    @Override
    public final float getRight() {
        throw new UnsupportedOperationException("Z axis is not available for this type of plane.");
    }

    /**
     * Returns true, after enlarging the insets, when the viewport extends beyond the bounds on any
     * side; false for fixed layouts, empty viewports, or a viewport that already fits.
     */
    @Override
    public final boolean supports(Rect2 viewport) {
        if (this.fixedLayout)
            return false;
        if (viewport.isEmpty())
            return false;
        // Values are rounded to three digits so tiny float errors do not count as overflow; a
        // viewport starting at x = -5 gives deltaLeft 5.
        float deltaLeft = (float)MathUtils.roundToDigits(-viewport.getLeft(), 3);
        float deltaRight = (float)MathUtils.roundToDigits(viewport.getWidth() - (this.bounds.getWidth() + deltaLeft), 3);
        float deltaTop = (float)MathUtils.roundToDigits(-viewport.getTop(), 3);
        float deltaBottom = (float)MathUtils.roundToDigits(viewport.getHeight() - (this.bounds.getHeight() + deltaTop), 3);
        if (deltaLeft > 0.0F || deltaRight > 0.0F || deltaTop > 0.0F || deltaBottom > 0.0F) {
            if (deltaLeft > 0.0F)
                this.leftInset += deltaLeft;
            if (deltaRight > 0.0F)
                this.rightInset += deltaRight;
            if (deltaTop > 0.0F)
                this.bottomInset += deltaTop;
            if (deltaBottom > 0.0F)
                this.topInset += deltaBottom;
            // Horizontal insets are kept equal, taking the larger.
            this.leftInset = Math.max(this.leftInset, this.rightInset);
            this.rightInset = this.leftInset;
            // Vertical insets are equalised only when there is no tilt shift, since getBottom
            // deliberately makes them differ.
            if (MathUtil.isZero(getBottom())) {
                this.bottomInset = Math.max(this.bottomInset, this.topInset);
                this.topInset = this.bottomInset;
            }
            // Insets moved, so the cached padding is discarded.
            this.paddingX = Float.NaN;
            this.paddingY = Float.NaN;
            return true;
        }
        return false;
    }

    @Override
    public final int[] getFrameMap(ChartModel series) {
        throw new UnsupportedOperationException("Getting segment indices is not supported for this type of plane.");
    }

    @Override
    public final TextBlock[] getTracks() {
        throw new UnsupportedOperationException("Getting OrdinateRange is not supported for this type of plane.");
    }

    @Override
    public final long convertTime(float x, float y) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public final Rect2 getViewport() {
        return Rect2.EMPTY;
    }

    @Override
    public final long[] getTimestamps(ChartModel series) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public final int getState() {
        throw new UnsupportedOperationException("Getting OrdinateOrientation is not supported for this type of plane.");
    }

    @Override
    public final AffineTransform getItem(int column) {
        throw new UnsupportedOperationException("Getting rear offset matrix is not supported for this type of plane.");
    }

    @Override
    public final AffineTransform getCell(int row, int column) {
        throw new UnsupportedOperationException("Getting front offset matrix is not supported for this type of plane.");
    }

    @Override
    public final int getIndex() {
        throw new UnsupportedOperationException("Getting ZOrientation is not supported for this type of plane.");
    }

    /**
     * Raises each inset to at least the given value and never lowers one; the arguments map in the
     * order left, right, bottom, top.
     */
    @Override
    public final void setClip(float sx, float sy, float ex, float ey) {
        this.leftInset = Math.max(this.leftInset, sx);
        this.rightInset = Math.max(this.rightInset, sy);
        this.bottomInset = Math.max(this.bottomInset, ex);
        this.topInset = Math.max(this.topInset, ey);
    }

    public final int getStartAngle() {
        if (this.chart.getEffect() == null)
            return 0;
        return this.chart.getEffect().getTilt();
    }

    /**
     * Fills paddingX and paddingY from the current plot size and may enlarge the insets to keep
     * the plot centred. Without tilt, both are half the smaller side: a 400 by 300 plot gives 150.
     */
    public final void computeCachedPadding() {
        if (getStartAngle() == 0) {
            float halfHeight = Math.min(getTop() / 2.0F, getProgress() / 2.0F);
            this.paddingX = halfHeight;
            this.paddingY = halfHeight;
        } else {
            float halfHeight = getTop() / 2.0F;
            float halfWidth = getProgress() / 2.0F;
            // Half of the larger side projected by sin(tilt); with halfHeight 150, halfWidth 200
            // and tilt 30 this is 100.
            float projected = Math.max(halfHeight, halfWidth) * (float)Math.sin(MathUtil.toRadians(getStartAngle()));
            // The projection fits vertically: paddingX becomes 100, paddingY 200, and the spare 50
            // is added to both vertical insets.
            if (projected <= halfHeight) {
                this.paddingX = projected;
                this.paddingY = halfWidth;
                float delta = halfHeight - this.paddingX;
                this.bottomInset += delta;
                this.topInset += delta;
            } else {
                this.paddingX = halfHeight;
                this.paddingY = this.paddingX / projected * halfWidth;
                float delta = halfWidth - this.paddingY;
                this.leftInset += delta;
                this.rightInset = this.leftInset;
            }
        }
    }
}
