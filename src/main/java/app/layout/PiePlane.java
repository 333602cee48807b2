package app.layout;

import app.core.AffineTransform;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.IntList;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PathNode;
import app.core.Rect2;
import app.core.StringUtils;

// Defines base structure of a plane for a pie chart.
public abstract class PiePlane implements PlaybackEngine
{
    // Initializes a new instance of this class.
    public PiePlane(AxisOptions leadingPlane, AxisOptions trailingPlane, LayoutContext4 context, Rect2 bounds, boolean hasRadius)
    {
        // The axis becomes a child of the other only when its axis index differs from the other's
        // series index.
        if (leadingPlane.getAxisIndex() != trailingPlane.getSeriesIndex())
            leadingPlane.setParent(trailingPlane);

        this.context = context;
        // When the trailing axis is not in secondary mode, the two axes are swapped. getFrameMap
        // undoes the swap, so its first axis is always the constructor's leadingPlane argument.
        this.firstIsLeading = trailingPlane.isSecondMode();
        this.leadingPlane = firstIsLeading ? leadingPlane : trailingPlane;
        this.trailingPlane = firstIsLeading ? trailingPlane : leadingPlane;
        this.bounds = bounds;
        this.hasRadius = hasRadius;
    }

    // Multiplies the value by the factor, first converting it to the logarithmic scale of the axis where that applies.
    public static float scaleValue(float value, float factor, AxisOptions axis) throws Exception
    {
        // With a percent-stacked axis the value becomes log(max(value, 0) + origin) - log(origin)
        // in the scale base. For example, base 10, origin 1, value 99 and factor 5 give (2 - 0) *
        // 5 = 10. Negative values count as 0.
        return (axis.isPercentStacked()
                ? (float) (MathUtils.logBase(Math.max(value, 0.0F) + axis.getFormatter().getMinValue(), axis.getFillProperties().getMiterLimit()) - MathUtils.logBase(axis.getFormatter().getMinValue(), axis.getFillProperties().getMiterLimit()))
                : value) * factor;
    }

    // Converts the given values to the packed location on the plane.
    @Override
    public abstract long findNearest(float x, float y, boolean excludeMargins) throws Exception;

    // Creates the label of the given data on the plane.
    public abstract void addSegment(TextBlock data, boolean second) throws Exception;

    // Updates the layout before the paddings are adjusted.
    public abstract void resetLayout() throws Exception;

    // Creates the first part of the plane.
    public abstract void buildFirst() throws Exception;

    // Builds the graphics of the trailing axis.
    public abstract GraphicsState6 measureLeading() throws Exception;

    // Builds the graphics of the leading axis.
    public abstract GraphicsState6 measureTrailing() throws Exception;

    // Creates the second part of the plane.
    public abstract void buildSecond() throws Exception;

    // Creates the final part of the plane.
    public void afterBuild() throws Exception
    {
    }

    // Called after the axes are rendered.
    public void beforeRender() throws Exception
    {
    }

    // Called after the axes are rendered.
    public void afterRender() throws Exception
    {

    }

    @Override
    public void prepare() throws Exception
    {
    }

    @Override
    public final float getSpeed()
    {
        return this.paddingTop;
    }

    // Renders the axes once.
    @Override
    public final void release() throws Exception
    {
        // Runs only once. The flag is set last, so an exception leaves it false and the next call
        // repeats every step.
        if (this.initialized)
            return;

        // measureTrailing runs unless the leading axis shows a shadow, and measureLeading runs
        // unless the trailing axis does.
        if (!this.leadingPlane.isShowShadow())
        {
            this.measureTrailing();
        }

        if (!this.trailingPlane.isShowShadow())
        {
            this.measureLeading();
        }

        // afterRender is called before beforeRender; overrides see them in this order.
        this.afterRender();
        this.beforeRender();
        this.initialized = true;
    }

    @Override
    public final float getVolume()
    {
        return this.paddingBottom;
    }

    @Override
    public final long convertTime(float x, float y) throws Exception
    {
        return this.findNearest(x, y, true);
    }

    // Builds the plane once.
    @Override
    public final void start() throws Exception
    {
        // Builds only once. The flag is set after all three steps, so a failed build is attempted
        // again in full.
        if (this.finished)
            return;

        // The second part is built before the first, and afterBuild comes last.
        this.buildSecond();
        this.buildFirst();
        this.afterBuild();
        this.finished = true;
    }

    @Override
    public final long getNow()
    {
        return this.bounds.getSizeBits();
    }

    @Override
    public final long[] getTimestamps(ChartModel series) throws Exception
    {
        // One tick per value; getEffectiveData and getSourceData must each hold at least
        // getValueCount entries.
        long[] ticks = new long[series.getValueCount()];
        for (int i = 0; i < series.getValueCount(); i++)
        {
            TextBlock first = series.getEffectiveData().getValue(i);
            TextBlock second = series.getSourceData().getValue(i);
            // A value with missing data on either axis gets tick 0.
            ticks[i] = ((first != null) && (second != null)) ? this.findNearest(first.getHeight(), second.getHeight(), true) : 0;
        }

        return ticks;
    }

    // Enlarges the paddings to the given values.
    @Override
    public final void setClip(float left, float top, float right, float bottom)
    {
        // Paddings only ever grow here; a smaller value leaves them as they are.
        this.paddingLeft = Math.max(this.paddingLeft, left);
        this.paddingTop = Math.max(this.paddingTop, top);
        this.paddingRight = Math.max(this.paddingRight, right);
        this.paddingBottom = Math.max(this.paddingBottom, bottom);
        if (this.hasRadius)
        {
            // For example, with bounds left 10, paddingLeft 15 and paddingTop 20, paddingTop
            // becomes 5. A larger paddingLeft can make it negative.
            if (MathUtil.isPositive(this.paddingTop) && (this.bounds.getLeft() < this.paddingLeft))
                this.paddingTop -= this.paddingLeft;

            if (MathUtil.isPositive(this.paddingBottom) && (this.bounds.getTop() < this.paddingRight))
                this.paddingBottom -= this.paddingRight;
        }
    }

    // Gets the height of the bounds without the vertical paddings.
    @Override
    public final float getTop()
    {
        // paddingRight and paddingBottom are the vertical pair. For example, height 100,
        // paddingRight 10 and paddingBottom 5 give 85.
        return this.bounds.getHeight() - (this.paddingRight + this.paddingBottom);
    }

    @Override
    public final boolean supports(Rect2 outBounds)
    {
        return false;
    }

    @Override
    public final StyleOptions2 getDecoder()
    {
        return this.context.getOwner().getOwner().getEffect();
    }

    // Returns the properties to be applied to a given value in this plane.
    @Override
    public AffineTransform getItem(int index)
    {
        // A new matrix is returned on each call, so callers never share an instance.
        return new AffineTransform();
    }

    // Returns the properties to be applied to a series in this plane.
    @Override
    public AffineTransform getCell(int series, int value)
    {
        return new AffineTransform();
    }

    // Gets the bounds of the plane.
    @Override
    public final Rect2 getBounds()
    {
        return this.bounds;
    }

    // Gets the painting area of the plane.
    @Override
    public Rect2 getViewport()
    {
        // paddingRight serves as the vertical offset of the viewport, while paddingTop is
        // subtracted from the width in getProgress.
        return new Rect2(this.paddingLeft, this.paddingRight, this.getProgress(), this.getTop());
    }

    @Override
    public final float getLevel()
    {
        // Always throws; this plane has no pie radius.
        throw new UnsupportedOperationException("Getting PieHorizontalRadius is not supported for this type of plane.");
    }

    @Override
    public final float getLeft()
    {
        // Always throws; this plane has no pie radius.
        throw new UnsupportedOperationException("Getting PieVerticalRadius is not supported for this type of plane.");
    }

    // Gets the width of the bounds without the horizontal paddings.
    @Override
    public final float getProgress()
    {
        // paddingLeft and paddingTop are the horizontal pair. For example, width 200, paddingLeft
        // 20 and paddingTop 30 give 150.
        return this.bounds.getWidth() - (this.paddingLeft + this.paddingTop);
    }

    // Returns start index and length pairs for each run of consecutive valid values in the given series.
    @Override
    public final int[] getFrameMap(ChartModel series)
    {
        AxisOptions first = this.firstIsLeading ? this.leadingPlane : this.trailingPlane;
        AxisOptions second = this.firstIsLeading ? this.trailingPlane : this.leadingPlane;

        int count = series.getValueCount();
        IntList indexes = new IntList();
        int startIndex = -1;
        // The result is a flat list of start/length pairs. For example, valid, valid, empty, valid
        // gives [0, 2, 3, 1], and an all-empty series gives an empty array.
        int length = 0;

        for (int index = 0; index < count; index++)
        {
            TextBlock first2 = series.getEffectiveData().getValue(index);
            TextBlock second2 = series.getSourceData().getValue(index);
            boolean empty = (first2 == null) || (second2 == null);
            // Null data is checked first, so getHeight is never called on null. On a
            // percent-stacked axis, a non-positive height also counts as empty.
            empty = empty || (first.isPercentStacked() && (first2.getHeight() <= 0f));
            empty = empty || (second.isPercentStacked() && (second2.getHeight() <= 0f));
            if (empty)
            {
                // An empty value ends the current run of valid values.
                if ((startIndex >= 0) && (length > 0))
                {
                    indexes.add(startIndex);
                    indexes.add(length);
                    startIndex = -1;
                    length = 0;
                }
            }
            else
            {
                // Start or extend the current run of valid values.
                if (startIndex < 0)
                    startIndex = index;
                length++;
            }
        }

        // A run that reaches the last value is flushed here, because no empty value closes it.
        if ((startIndex >= 0) && (length > 0))
        {
            indexes.add(startIndex);
            indexes.add(length);
        }

        return indexes.toArray();
    }

    @Override
    public final float getStart()
    {
        return this.paddingLeft;
    }

    @Override
    public final float getAlpha()
    {
        return this.paddingRight;
    }

    @Override
    public final float getBottom()
    {
        return 0.0F;
    }

    // Gets half of the measured size of the leading plane.
    public final float leadingHalfRadius() throws Exception
    {
        return this.leadingPlane.measureText() / 2;
    }

    // Gets half of the measured size of the trailing plane.
    public final float trailingHalfRadius() throws Exception
    {
        return this.trailingPlane.measureText() / 2;
    }

    public void onPostLayout() throws Exception
    {
    }

    // Determines whether the given padding should be dropped instead of reduced by the border size.
    public final boolean isClamped(float value, float borderSize, boolean second) throws Exception
    {
        // Compares against half the measured size of the axis chosen by second. A padding within
        // tolerance of it, or smaller than the border, is dropped to 0.
        return MathUtil.isWithinTolerance(value, second ? this.leadingHalfRadius() : this.trailingHalfRadius()) || (value < borderSize);
    }

    // Adds a range along the plane.
    public final void addRange(long x, long y, ParaContext axisGroup, GraphicsState6 targetGroup) throws Exception
    {
        PathNode source = PathNode.ofPoint(x, y);
        source.setShape(PointFactory.resolveValueFromCell(axisGroup, this.context.getHelper().getGradientFactory(), 0));
        targetGroup.add(source);
    }

    // Adds a range with the given points, drawn within the bounds of the plane.
    public final void addRangeArray(long[] f1Values, ParaContext axisGroup, boolean firstList) throws Exception
    {
        AbstractRenderer targetGroup = firstList ? this.context.getHelper().getBlendMode() : this.context.getHelper().getBlendMode();
        // The clip is narrowed to the plane bounds only while the shape is resolved, then put
        // back. The node itself goes to slot 0, not to the chosen renderer.
        Rect2 oldBounds = targetGroup.getPainter().getBounds();
        targetGroup.getPainter().setBounds(this.bounds);
        PathNode source = PathNode.ofPoints(f1Values, false, false);
        source.setShape(PointFactory.resolveValueFromCell(axisGroup, targetGroup, 0));
        targetGroup.getPainter().setBounds(oldBounds);
        this.context.slot(0).add(source);
    }

    // Adds a range to the plane.
    public final void addRangeOfType(long x, long y, ParaContext axisGroup, boolean series) throws Exception
    {
        long[] points = { x, y };
        this.addRangeArray(points, axisGroup, series);
    }

    // Adds the label of the given data.
    public final void addLabel(TextBlock data, boolean series) throws Exception
    {
        // true selects the trailing axis, false the leading one.
        AxisOptions targetGroup = series ? this.trailingPlane : this.leadingPlane;

        // No label for a category axis or for data without text.
        if (targetGroup.isCategoryAxis())
            return;

        if (!StringUtils.hasText(data.getText()))
            return;

        this.addSegment(data, series);
    }

    public final boolean isSingle()
    {
        return this.hasRadius;
    }

    // Refreshes the layout and reduces the paddings by the borders of the plane.
    public final void layoutPie() throws Exception
    {
        this.resetLayout();
        if (this.hasRadius)
        {
            float left = this.bounds.getLeft();
            float top = this.bounds.getTop();
            // The low 32 bits of the context flags hold the float for the right edge; the bottom
            // edge comes from the high part.
            float right = Float.intBitsToFloat((int) this.context.getFlags()) - this.bounds.getRight();
            float bottom = FloatBits.unpackHighFloat(this.context.getFlags()) - this.bounds.getBottom();
            // Paddings are paired with borders as in getViewport: paddingRight with the top border
            // and paddingTop with the right one. For example, paddingLeft 30 and left border 10,
            // when not clamped, give 20.
            this.paddingLeft = this.isClamped(this.paddingLeft, left, false) ? 0 : this.paddingLeft - left;
            this.paddingRight = this.isClamped(this.paddingRight, top, true) ? 0 : this.paddingRight - top;
            this.paddingTop = this.isClamped(this.paddingTop, right, false) ? 0 : this.paddingTop - right;
            this.paddingBottom = this.isClamped(this.paddingBottom, bottom, true) ? 0 : this.paddingBottom - bottom;
        }
    }

    // The layout context to use.
    public LayoutContext4 context;

    // The first axis of the plane.
    public AxisOptions leadingPlane;

    // The second axis of the plane.
    public AxisOptions trailingPlane;

    // The value indicating whether the axes were taken in the given order.
    public boolean firstIsLeading;

    // The paddings of the plane.
    public float paddingLeft, paddingRight, paddingTop, paddingBottom;

    // The value indicating whether the paddings are reduced by the borders of the plane.
    public boolean hasRadius;

    // The value indicating whether the axes were rendered.
    public boolean initialized;

    // The value indicating whether the plane was built.
    public boolean finished;

    // The bounds of the plane.
    public Rect2 bounds;
}
