/*
 * Collects chart data points for one axis, turns them into a sorted, laid-out point array, and
 * derives bounds, counts and evenly spaced label values from it. Points enter the points map
 * through addPoint, either directly or through addPoints, addAllPoints, copyPointsTo and
 * addEndpointLabels. The first getAllPoints call freezes them into allPoints, and the bounds,
 * span, nearestValue, counts and buildLabelPoints all read that cached array. Subclasses supply
 * layoutPoints, which shapes the sorted array, and computeDefault, the fallback for getAutoValue.
 * labelCount, nonZeroCount, allPoints and labelPoints are filled lazily and never reset here, so
 * points added after their first use do not change them.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtils;
import app.core.IntMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Arrays;

public abstract class AxisScale
{
    /**
     * Axis settings read by nearly every method: stacking direction, type, visibility, text
     * options and the parent's group index and axis kind.
     */
    public AxisOptions owner;
    /**
     * -1 means not yet counted; getLabelCount fills it once from getAllPoints.
     */
    public int labelCount = -1;
    /**
     * Uses the same -1 sentinel as labelCount; getNonZeroCount stores its count here, never below
     * 2.
     */
    public int nonZeroCount = -1;
    /**
     * For types 0 and 1, points are keyed by their index; for type 2, only key 0 (lowest height)
     * and key 1 (highest height) are used.
     */
    public IntMap<TextBlock> points = new IntMap<>();
    /**
     * Set by addPoint when a null value arrives before any point is stored; nothing in this class
     * clears it, and resolveTitle then returns the configured title unchanged.
     */
    public boolean noData;
    /**
     * Null until the first getAllPoints call, which stores the array returned by layoutPoints.
     */
    public TextBlock[] allPoints;
    public TextBlock[] labelPoints;

    public abstract float computeDefault() throws Exception;

    public abstract TextBlock[] layoutPoints(TextBlock[] textBlockArr) throws Exception;

    public AxisScale(AxisOptions owner2)
    {
        this.owner = owner2;
    }

    public final boolean hasPoints()
    {
        return this.points.size() > 0;
    }

    public final TextBlock pickEndpoint(TextBlock[] values)
    {
        return values[endpointIndex(values)];
    }

    /**
     * Index 0 under default stacking, otherwise the last index; padWithEndpoint relies on this
     * being exactly the slot it leaves free.
     */
    public final int endpointIndex(TextBlock[] values)
    {
        return this.owner.isDefaultStacking() ? 0 : values.length - 1;
    }

    /**
     * Index is 0 under default stacking and values.length otherwise; height is the endpoint's
     * height plus a step. The step is the owner's maximum value, or 1 when the maximum is
     * automatic or shown as a number, and it is negated under default stacking so the new point
     * lies beyond the low end.
     */
    public DoubleMeasure createExtraPoint(TextBlock[] values)
    {
        int newIndex = this.owner.isDefaultStacking() ? 0 : values.length;
        TextBlock endPoint = values[endpointIndex(values)];
        float delta = (!(this.owner.isMaximumAuto() || this.owner.isDisplayedAsNumber()) ?
                (float) this.owner.getMaximumValue() : 1.0F);
        if (this.owner.isDefaultStacking())
        {
            delta = -delta;
        }
        // With an empty first value and no gap, the step becomes the average spacing instead:
        // heights 10 at the first and 40 at the last of four values give (40 - 10) / 3 = 10,
        // negated under default stacking.
        if (values[0].isEmpty() && this.owner.getGapWidth() == 0)
        {
            delta = (this.owner.isDefaultStacking() ? -1 : 1) * (values[values.length - 1].getHeight() - values[0].getHeight()) / (values.length - 1);
        }
        return new DoubleMeasure(newIndex, endPoint.getHeight() + delta, true);
    }

    /**
     * A null point only sets noData, and only while nothing is stored yet; later non-null points
     * are still accepted.
     */
    public final void addPoint(TextBlock p)
    {
        if (p == null)
        {
            if (!(this.noData || hasPoints()))
            {
                this.noData = true;
            }
            return;
        }
        switch (this.owner.getType())
        {
            case 0:
            case 1:
                // A point whose index is already present replaces the earlier one.
                this.points.set(p.getIndex(), p);
                return;
            // Only the extremes are kept; the strict comparisons mean a later point of equal
            // height does not replace the stored one. Percent-stacked axes skip heights of zero or
            // below.
            case 2:
                if (!this.owner.isPercentStacked() || !(p.getHeight() <= 0.0f))
                {
                    TextBlock pMin = this.points.get(0);
                    if (pMin == null || p.getHeight() < pMin.getHeight())
                    {
                        this.points.set(0, p);
                    }
                    TextBlock pMax = this.points.get(1);
                    if (pMax == null || p.getHeight() > pMax.getHeight())
                    {
                        this.points.set(1, p);
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns source itself when the axis is not fully visible. Otherwise the copy is one element
     * longer, with the free slot at index 0 under default stacking or at the end otherwise.
     * endpointIndex(result) names that slot: three values under default stacking are copied to
     * 1..3 and the extra point goes to 0. The extra point is computed from the unpadded source.
     */
    public final TextBlock[] padWithEndpoint(TextBlock[] source) throws Exception
    {
        if (!this.owner.isFullyVisible())
        {
            return source;
        }
        TextBlock[] result = new TextBlock[(source.length + 1)];
        System.arraycopy(source, 0, result, this.owner.isDefaultStacking() ? 1 : 0, source.length);
        result[endpointIndex(result)] = createExtraPoint(source);
        return result;
    }

    /**
     * Starts from the text options' code, or an empty string. With values present, the first
     * value's format code is taken, or the last value's when that code is non-empty and equals the
     * configured one. Values that are not FormattedNumber contribute empty codes, and an empty
     * array keeps the configured code.
     */
    public final String resolveTitle(TextBlock[] values)
    {
        String lastCode = "";
        String title = this.owner.getTextOptions() != null ? this.owner.getTextOptions().getCode() : "";
        if (this.noData)
        {
            return title;
        }
        boolean delegate = this.owner.getTextOptions() != null && this.owner.getTextOptions().isVisible();
        if (values.length > 0)
        {
            String currentCode;
            FormattedNumber fv = ComponentLocator.castOrNull(values[0], FormattedNumber.class);
            if (fv != null)
            {
                currentCode = fv.getFormatCode();
            }
            else
            {
                currentCode = "";
            }
            FormattedNumber lv = ComponentLocator.castOrNull(values[values.length - 1], FormattedNumber.class);
            if (lv != null)
            {
                lastCode = lv.getFormatCode();
            }
            if (StringUtils.hasText(lastCode) && Text2.equalsNullSafe(lastCode, title))
            {
                currentCode = lastCode;
            }
            // The value code wins when no code is configured, or when it is not a general format
            // and the text options are visible; && binds tighter than ||, so visibility matters
            // only in the second case.
            if (!StringUtils.hasText(title) || !NumberFormatSpec.isGeneral(currentCode) && delegate)
            {
                title = currentCode;
            }
        }
        return title;
    }

    /**
     * Feeds indices 0 to count - 1; null results go through addPoint's noData handling.
     */
    public final void addPoints(PercentCalculator provider, int count)
    {
        for (int i = 0; i < count; i++)
        {
            addPoint(provider.getValue(i));
        }
    }

    /**
     * Goes through dest.addPoint, so dest's own type rules apply; a type 2 destination keeps only
     * the lowest and highest of these points.
     */
    public final void copyPointsTo(AxisScale dest)
    {
        for (TextBlock p : this.points.values())
        {
            dest.addPoint(p);
        }
    }

    /**
     * The lower and upper series are each added when their direction flag is set, so both can be
     * added.
     */
    public final void addAllPoints(PercentCalculator main, StatisticalSeries extra, int pointCount)
    {
        addPoints(main, pointCount);
        if (extra != null)
        {
            if (extra.isDownDirection())
            {
                addPoints(extra.getLowerSeries(), pointCount);
            }
            if (extra.isUpDirection())
            {
                addPoints(extra.getUpperSeries(), pointCount);
            }
        }
    }

    /**
     * Runs only for chart type 15, a type 2 axis, a non-null provider and both extremes stored. It
     * reads the provider values at the indices of the lowest and highest points, turns them into
     * offsets, and adds one point below the minimum and one above the maximum. addPoint keeps each
     * only if it extends the stored extreme. chart must be a PartMetrics or the casts throw
     * ClassCastException.
     */
    public final void addEndpointLabels(PercentCalculator provider, Item2 chart)
    {
        TextBlock first;
        TextBlock last;
        float offsetTop;
        float offsetBottom;
        FormattedNumber outerMax;
        FormattedNumber result;
        if (chart.getChartType() == 15 && provider != null && this.owner.getType() == 2 && this.points.size() >= 2)
        {
            first = this.points.get(0);
            last = this.points.get(1);
            TextBlock firstValue = provider.getValue(first.getIndex());
            TextBlock lastValue = provider.getValue(last.getIndex());
            if (firstValue != null && lastValue != null)
            {
                // Counts from zero when every height is positive: a minimum of 5 and a maximum of
                // 45 give 45 - 0 = 45.
                float range = last.getHeight() - Math.min(first.getHeight(), 0.0f);
                offsetTop = computeOffset((PartMetrics) chart, firstValue.getHeight(), range);
                offsetBottom = computeOffset((PartMetrics) chart, lastValue.getHeight(), range);
                String str = "";
                // Format codes are carried over only from level-2 points, which are cast to
                // FormattedNumber.
                if (first.getLevel() == 2)
                {
                    str = ((FormattedNumber) first).getFormatCode();
                }
                String maxCode = "";
                if (last.getLevel() == 2)
                {
                    maxCode = ((FormattedNumber) last).getFormatCode();
                }
                outerMax = new FormattedNumber(first.getIndex(), first.getHeight() - offsetTop, str);
                result = new FormattedNumber(last.getIndex(), last.getHeight() + offsetBottom, maxCode);
                addPoint(outerMax);
                addPoint(result);
            }
        }
    }

    /**
     * Scales an eighth of the range by the value's share of the chart maximum, taking the square
     * root of that share at level 0, then multiplies by count / 100. Range 80, value 25 of maximum
     * 100 and count 50: level 0 gives 10 * 0.5 * 0.5 = 2.5; other levels give 10 * 0.25 * 0.5 =
     * 1.25.
     */
    public static float computeOffset(PartMetrics chart, float value, float range)
    {
        float ratio = value / chart.getMaxValue();
        float sign;
        if (chart.getLevel() == 0)
        {
            sign = (float) Math.sqrt((double) (((range / 8.0f) * ratio) * (range / 8.0f)));
        }
        else
        {
            sign = (range / 8.0f) * ratio;
        }
        return sign * (((float) chart.getCount()) / 100.0f);
    }

    /**
     * Snaps the transformed value to the closest point height, and returns it unsnapped when it
     * lies outside the point range. The range check calls getMinValue first, which fills allPoints
     * before the search reads the field directly.
     */
    public final float nearestValue(float value) throws Exception
    {
        float v = transform(value);
        if (v < getMinValue() || v > getMaxValue())
        {
            return v;
        }
        int lb = -1;
        int rb = this.allPoints.length;
        // Binary search that keeps allPoints[lb] <= v < allPoints[rb], with -1 and length as
        // virtual ends. For heights 0, 10, 20 and v 14: mid 1 sets lb to 1, mid 2 sets rb to 2,
        // and 14 is 4 from 10 but 6 from 20, so 10 is returned. At equal distance the upper point
        // rb wins.
        while (rb - lb > 1)
        {
            int mid = (int) MathUtils.roundHalfEven((lb + rb) / 2.0);
            if (this.allPoints[mid].getHeight() <= v)
            {
                lb = mid;
            }
            else
            {
                rb = mid;
            }
        }
        // A v equal to the maximum leaves rb at length, and it is pulled back to the last index
        // here.
        if (rb >= this.allPoints.length)
        {
            rb = this.allPoints.length - 1;
        }
        if (lb < 0)
        {
            lb = 0;
        }
        TextBlock candidate = getAllPoints()[rb];
        if (Math.abs(candidate.getHeight() - v) > Math.abs(this.allPoints[lb].getHeight() - v))
        {
            candidate = this.allPoints[lb];
        }
        return candidate.getHeight();
    }

    public final IntMap<TextBlock> getPoints()
    {
        return this.points;
    }

    public float getSpan() throws Exception
    {
        return Math.abs(getMaxValue() - getMinValue());
    }

    /**
     * Parent axis kind 0 selects the maximum, 1 selects the minimum, and any other kind the
     * automatic value.
     */
    public final float getAxisBound() throws Exception
    {
        int mode = this.owner.getParent().getAxisKind();
        switch (mode)
        {
            case 0:
                return getMaxValue();
            case 1:
                return getMinValue();
            default:
                return getAutoValue();
        }
    }

    /**
     * For group index 3, the parent's radius is used. For type 1 or standard non-numeric axes it
     * is shifted by the formatter minimum minus 1; otherwise it is clamped into the formatter
     * range, so minimum 0, maximum 100 and radius 150 give 100. Groups 1 and 2 take the formatter
     * maximum and minimum; all others defer to computeDefault.
     */
    public final float getAutoValue() throws Exception
    {
        if (this.owner.getParent().getGroupIndex() == 3)
        {
            if (this.owner.getType() == 1 || (this.owner.isStandard() && !this.owner.isDisplayedAsNumber()))
            {
                return (((float) this.owner.getParent().getRadius()) +
                        this.owner.getFormatter().getMinValue()) - 1.0f;
            }
            float bv = (float) this.owner.getParent().getRadius();
            if (bv <= this.owner.getFormatter().getMaxValue() && bv >= this.owner.getFormatter().getMinValue())
            {
                return bv;
            }
            if (bv > this.owner.getFormatter().getMaxValue())
            {
                return this.owner.getFormatter().getMaxValue();
            }
            return this.owner.getFormatter().getMinValue();
        }
        switch (this.owner.getParent().getGroupIndex())
        {
            case 1:
                return this.owner.getFormatter().getMaxValue();
            case 2:
                return this.owner.getFormatter().getMinValue();
            default:
                return computeDefault();
        }
    }

    /**
     * Counts laid-out points whose level is not 0 and reports at least 2, so a single such point
     * still yields 2.
     */
    public final int getNonZeroCount() throws Exception
    {
        if (this.nonZeroCount < 0)
        {
            this.nonZeroCount = 0;
            for (TextBlock p : getAllPoints())
            {
                if (p.getLevel() != 0)
                {
                    this.nonZeroCount++;
                }
            }
            this.nonZeroCount = Math.max(2, this.nonZeroCount);
        }
        return this.nonZeroCount;
    }

    /**
     * The bounds are the first and last entries of the array returned by layoutPoints, not of the
     * raw sorted input.
     */
    public final float getMinValue() throws Exception
    {
        return getAllPoints()[0].getHeight();
    }

    public final float getMaxValue() throws Exception
    {
        return getAllPoints()[getAllPoints().length - 1].getHeight();
    }

    public final int getLabelCount() throws Exception
    {
        if (this.labelCount < 0)
        {
            this.labelCount = 0;
            for (TextBlock p : getAllPoints())
            {
                if (p.isVisible())
                {
                    this.labelCount++;
                }
            }
        }
        return this.labelCount;
    }

    public final TextBlock[] getLabelPoints() throws Exception
    {
        if (this.labelPoints == null)
        {
            this.labelPoints = buildLabelPoints();
        }
        return this.labelPoints;
    }

    /**
     * Builds the array once. Its length is the number of stored points when the axis is fully
     * visible or holds more than two points, and 2 otherwise. Missing slots get DoubleMeasure
     * fillers: height 0 in slot 0, otherwise the previous height truncated to int plus 1. One
     * stored point at 5.7 gets a filler at 6, and no points give heights 0 and 1.
     */
    public final TextBlock[] getAllPoints() throws Exception
    {
        if (this.allPoints == null)
        {
            int size = 2;
            if (this.owner.isFullyVisible() || this.points.size() > 2)
            {
                size = this.points.size();
            }
            TextBlock[] a = new TextBlock[size];
            int j = 0;
            for (TextBlock p : this.points.values())
            {
                a[j] = p;
                j++;
            }
            while (j < a.length)
            {
                a[j] = new DoubleMeasure(j, j == 0 ? 0 : (int) a[j - 1].getHeight() + 1);
                j++;
            }
            // Sorts by TextBlock's natural ordering before layoutPoints sees the array; the
            // returned array, not a, is what gets cached.
            Arrays.sort(a);
            this.allPoints = layoutPoints(a);
        }
        return this.allPoints;
    }

    /**
     * The step is the owner's minimum value. When that minimum is automatic or shown as a number,
     * the step is instead the distance between the first two points divided by 2 (standard axis)
     * or by 5. Either way it is raised to at least a hundredth of that distance. Points 0 and 10
     * on a standard automatic axis give step 5 and labels 0, 5, 10; a non-standard axis gives step
     * 2 and six labels.
     */
    public TextBlock[] buildLabelPoints() throws Exception
    {
        double minStep = this.owner.getMinimumValue();
        float start = getAllPoints()[1].getHeight();
        float val = Math.abs(start - getAllPoints()[0].getHeight());
        if (this.owner.isMinimumAuto() || this.owner.isDisplayedAsNumber())
        {
            minStep = (double) (val / (this.owner.isStandard() ? 2.0f : 5.0f));
        }
        double maxStep = (double) (val / 100.0f);
        if (minStep < maxStep)
        {
            minStep = maxStep;
        }
        // count is the span divided by the step, rounded half-even; count + 1 labels are built, so
        // both ends are included when the span is a whole number of steps.
        int count = (int) MathUtils.roundHalfEven(getSpan() / minStep);
        TextBlock[] result = new TextBlock[(count + 1)];
        String code = this.owner.getTextOptions() != null ? this.owner.getTextOptions().getCode() : "";
        for (int i = 0; i <= count; i++)
        {
            result[i] = new FormattedNumber(i, i * minStep + getMinValue(), code, this.owner.getDetails().getUnitValue());
        }
        return result;
    }

    /**
     * Identity hook that nearestValue applies before snapping; subclasses may override it.
     */
    public float transform(float value) throws Exception
    {
        return value;
    }
}
