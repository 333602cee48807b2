/*
 * Computes a numeric axis's bounds, step and tick labels from the data points and the owner axis's
 * settings, then checks that the labels fit. layoutPoints drives everything. It reads which bounds
 * and whether the step are fixed, pulls the range to zero or pads it, and picks a step. It then
 * rounds the automatic bounds to step multiples with roundToStep and builds one label per step
 * with countTicks and tickAt. When the labels need more room than the axis offers, it widens the
 * step to the next 1, 2, 5 value and retries, for at most four passes. The public fields carry
 * state between these methods, so the helpers assume layoutPoints has set them.
 */
package app.layout;

import app.core.FloatBits;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.IdCounters;
import app.core.UnitConverter2;

public final class AxisTickGenerator extends AxisScale {
    /**
     * True when that bound came from the owner's fill settings or was pinned during layout; the
     * pass loop never rounds or grows a fixed bound, and isAutoRange returns false while either
     * flag is set.
     */
    public boolean minFixed;
    public boolean maxFixed;
    public double minValue;
    public double maxValue;
    /**
     * Starting bounds before any adjustment, taken from the fixed values or the first and last
     * point weights; padding, margins and gaps are measured against them.
     */
    public double dataMax;
    public double dataMin;
    public double stepSize;
    /**
     * Set when owner.isMaximumAuto() is false; the step is then owner.getMaximumValue() and the
     * label-fit check is skipped.
     */
    public boolean fixedStep;

    public AxisTickGenerator(final AxisOptions options) {
        super(options);
    }

    /**
     * Returns how many decimal places a value needs, capped at 9, by scaling with 10^n until the
     * result equals its half-even rounding. For 0.25: 0.25 rounds to 0, 2.5 rounds to 2, and 25
     * matches, so the result is 2. Integers of at least 1 return 0 at once.
     */
    public static int countDecimals(final double rs) {
        int decimals = 0;
        if(rs >= 1.0 && MathUtil.isZero(rs - (double) ((int) rs))) {
            return 0;
        } else {
            double value;
            for(value = rs; !MathUtil.areEqual(value, MathUtils.roundHalfEven(value)) && decimals < 9; value = Math.pow(10.0, (double) decimals) * rs) {
                ++decimals;
            }

            return decimals;
        }
    }

    /**
     * Pads the range by whole steps: low steps go on the side away from zero and high steps on the
     * side toward zero, judged by the sign of maxValue. With maxValue 120, step 5 and (1, 2), the
     * maximum becomes 125 and the minimum drops by 10.
     */
    public final void extendRange(final double low, final double high) {
        if(this.maxValue > 0.0) {
            this.maxValue += low * this.stepSize;
            this.minValue -= high * this.stepSize;
        } else {
            this.maxValue += high * this.stepSize;
            this.minValue -= low * this.stepSize;
        }
    }

    /**
     * Rounds one bound outward to a step multiple: it truncates the bound toward zero to a
     * multiple, then adds steps until it reaches the bound plus an optional margin of step ×
     * (0.0475 × ticks in the range + 0.0058). On the max side with bound 87, step 10 and range 0
     * to 87, truncation gives 80 and the tick count is round(8.7) = 9. The margin is 4.333, the
     * target 91.333 and the result 100; with exactBounds the target is 87 and the result 90. A
     * zero bound is returned unchanged.
     */
    public final double roundToStep(final boolean maxSide, double low, double high, final double step, final boolean exactBounds) {
        final double originalValue;
        if(maxSide) {
            originalValue = high;
        } else {
            originalValue = low;
        }
        if(MathUtil.isZero(originalValue)) {
            return originalValue;
        } else {
            double boundary;
            if(maxSide) {
                boundary = low;
            } else {
                boundary = high;
            }
            final double maxIntValue;
            if(maxSide) {
                maxIntValue = this.dataMax;
            } else {
                maxIntValue = this.dataMin;
            }
            final double mul;
            if(maxSide) {
                mul = 1.0;
            } else {
                mul = -1.0;
            }
            double newValue = (double) ((int) (originalValue / step)) * step;
            // When the opposite bound is zero and the truncated multiple already lies more than 5%
            // beyond the data extreme, that multiple is kept as is.
            if(MathUtil.isZero(boundary) && exactBounds && mul * newValue > maxIntValue * mul * 1.05) {
                return newValue;
            } else {
                double offset;
                if(exactBounds) {
                    offset = 0.0;
                } else {
                    // The margin's tick count uses a fixed bound where one is set and the data
                    // bound otherwise.
                    final double lower = this.minFixed ? this.minValue : this.dataMin;
                    final double upper = this.maxFixed ? this.maxValue : this.dataMax;
                    offset = step * (Math.abs((int) MathUtils.roundHalfEven((upper - lower) / step)) * 0.0475 + 0.0058);
                }
                final double target = originalValue + offset * mul;

                // mul flips the comparison and direction, so the same loop moves the maximum up
                // and the minimum down, stopping at the first multiple at or past the target.
                while (mul * newValue < target * mul) {
                    newValue += mul * step;
                }

                return newValue;
            }
        }
    }

    // Moves the configured bound by whole multiples of the fixed step, away from zero for the maximum side.
    public final double niceBound(final boolean forMin) {
        final FillProperties series = this.owner.getFillProperties();
        final double value = (forMin ? series.getForeground() : series.getBackground()).getValue();
        // The minimum side starts from the foreground value and the maximum side from the
        // background value. With value 25 and getMaximumValue() 10, ceil(2.5) = 3, so the minimum
        // side gives 25 − 30 = −5; on the maximum side, value −25 gives ceil(−2.5) = −2 and −25 +
        // 20 = −5.
        return value + Math.abs(Math.ceil(value / this.owner.getMaximumValue())) * this.owner.getMaximumValue() * (forMin ? -1.0 : 1.0);
    }

    public final double getDataSpan() {
        return Math.abs(this.dataMax - this.dataMin);
    }

    /**
     * Reports whether the data sit in a narrow band away from zero, so the axis need not start at
     * zero. This needs both bounds automatic and a nonzero span, with either all-positive data
     * whose max is within 20% above min or all-negative data whose min is within 20% below max.
     * Data from 100 to 115 qualify (115 ≤ 120); data from 100 to 130 do not.
     */
    public final boolean isAutoRange() {
        if(!this.minFixed && !this.maxFixed) {
            if(MathUtil.isZero(this.getDataSpan())) {
                return false;
            } else if(!(this.dataMin > 0.0) || !(this.dataMax <= this.dataMin * 1.2)) {
                return this.dataMax < 0.0 && this.dataMin >= this.dataMax * 1.2;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Rounds to dec digits so floating drift stays out of the labels: min 0.1, step 0.1 and index
     * 2 give 0.3 rather than 0.30000000000000004.
     */
    public final double tickAt(final int ints, final int dec) {
        return MathUtils.roundToDigits(this.minValue + (double) ints * this.stepSize, dec);
    }

    /**
     * Counts ticks from min to max inclusive as the rounded number of steps plus one, e.g. 0 to
     * 100 by 20 gives 6.
     */
    public final int countTicks() {
        return (int) MathUtils.roundDecimal(Math.abs(this.maxValue - this.minValue) / this.stepSize, 0, IdCounters.idSeed) + 1;
    }

    public final boolean isSpecialChart() {
        // True only when the owner has a host whose chart type is 6 or 15; such charts skip range
        // padding and nice scaling.
        return this.owner.getHost() != null && (this.owner.getHost().getChartType() == 6 || this.owner.getHost().getChartType() == 15);
    }

    public final boolean isNiceScale() {
        return this.isAutoRange() && this.owner.isSecondMode() && !this.isSpecialChart() && !this.fixedStep;
    }

    @Override
    public final TextBlock[] layoutPoints(final TextBlock[] points) throws Exception {
        // Fixedness of the minimum comes from the background setting and of the maximum from the
        // foreground setting.
        this.minFixed = !this.owner.getFillProperties().getBackground().isAuto();
        this.maxFixed = !this.owner.getFillProperties().getForeground().isAuto();
        this.fixedStep = !this.owner.isMaximumAuto();
        // An automatic bound reads points[0] or the last point's weight, so points must be
        // non-empty then; the first and last weights serve as the data minimum and maximum.
        this.minValue = this.minFixed ? this.owner.getFillProperties().getBackground().getValue() : points[0].getWeight();
        final double initialMax;
        if (this.maxFixed) {
            initialMax = this.owner.getFillProperties().getForeground().getValue();
        } else {
            initialMax = points[points.length - 1].getWeight();
        }
        this.maxValue = initialMax;
        this.dataMax = initialMax;
        this.dataMin = this.minValue;
        // In smooth mode a maximum of exactly 1 is pinned and never rounded.
        if (this.owner.isSmooth() && MathUtil.areEqual(this.maxValue, 1.0)) {
            this.maxFixed = true;
        }

        // Unless the data sit in a narrow band, an automatic positive minimum drops to zero and an
        // automatic negative maximum rises to zero, so the axis includes zero. When the step and
        // the opposite bound are both set, niceBound supplies the value instead.
        if (!this.isAutoRange()) {
            if (!this.minFixed && this.minValue > 0.0) {
                if (!this.owner.isMaximumAuto() && !this.owner.getFillProperties().getForeground().isAuto()) {
                    this.minValue = this.niceBound(true);
                } else {
                    this.minValue = 0.0;
                }

                this.minFixed = true;
            }

            if (!this.maxFixed && this.maxValue < 0.0) {
                if (!this.owner.isMaximumAuto() && !this.owner.getFillProperties().getBackground().isAuto()) {
                    this.maxValue = this.niceBound(false);
                } else {
                    this.maxValue = 0.0;
                }

                this.maxFixed = true;
            }
        }

        // Equal bounds would give a zero span, so one bound moves to zero: 5 to 5 becomes 0 to 5,
        // and −5 to −5 becomes −5 to 0.
        if (MathUtil.areEqual(this.minValue, this.maxValue)) {
            if (this.minValue >= 0.0) {
                this.minValue = 0.0;
                this.minFixed = true;
            } else {
                this.maxValue = 0.0;
                this.maxFixed = true;
            }
        }

        // A smooth minimum between 0 and 1 is rounded to two decimals and pinned, e.g. 0.456
        // becomes 0.46.
        if (this.owner.isSmooth() && this.minValue < 1.0 && this.minValue > 0.0) {
            final double scale = Math.pow(10.0, 2.0);
            this.minValue = MathUtils.roundHalfEven(this.minValue * scale) / scale;
            this.minFixed = true;
        }

        // An all-zero range becomes 0 to 1 with both ends pinned, so the span used below is
        // nonzero.
        if (MathUtil.isZero(this.maxValue) && MathUtil.isZero(this.minValue)) {
            this.maxValue = 1.0;
            this.maxFixed = true;
            this.minFixed = true;
        }

        if (this.fixedStep) {
            this.stepSize = this.owner.getMaximumValue();
        } else if (this.isNiceScale()) {
            // Tries exponents from one above to one below the span's rounded magnitude, taking the
            // first where span / (power × 0.31746031747) exceeds 4, 2 or 1, and scales power/10 by
            // 5, 2 or 1 accordingly. For span 15 the magnitude is 1: exponent 2 gives ratio 0.47
            // and is skipped, while exponent 1 gives 4.725 > 4, so the step is 1 × 5 = 5. If no
            // exponent matches, the step stays at the last power/10.
            final int magnitude = (int) MathUtils.roundHalfEven(Math.log10(this.getDataSpan()));

            search:
            for (int exponent = magnitude + 1; exponent >= magnitude - 1; --exponent) {
                final double power = Math.pow(10.0, (double) exponent);
                this.stepSize = power / 10.0;
                final double ratio = this.getDataSpan() / (power * 0.31746031747);
                if (!(ratio < 1.0)) {
                    final int[] factors = new int[]{4, 2, 1};

                    for (int index = 0; index < 3; ++index) {
                        final int factor = factors[index];
                        if (ratio > (double) factor) {
                            this.stepSize *= (double) (factor == 4 ? 5 : factor);
                            break search;
                        }
                    }
                }
            }
        } else {
            final double min = this.minValue;
            final double max = this.maxValue;
            // Exact-ratio handling applies only when the maximum is fixed, or when the owner
            // crosses and isn't deleted.
            final int exactRatio = !this.maxFixed && (!this.owner.isCrossing() || this.owner.isDeleted()) ? 0 : 1;
            double span = Math.abs(max - min);
            // The exponent drops by one when span × 10^exponent is below 1; for span 0.5 the
            // truncated log is 0 and becomes −1. A negative exponent also rounds the span to
            // |exponent| + 1 digits.
            int exponent = (int) Math.log10(span);
            if (Math.pow(10.0, (double) exponent) * span < 1.0) {
                --exponent;
            }

            if (exponent < 0) {
                span = MathUtils.roundToDigits(span, Math.abs(exponent) + 1);
            }

            final double power = Math.pow(10.0, (double) exponent);
            final double ratio = span / power;
            // The ratio picks the step: [1,2) gives power/5, [2,5) gives power/2, [5,10) gives
            // power, and anything else gives span/10. Span 87 gives power 10, ratio 8.7 and step
            // 10. Under exact-ratio handling a ratio of exactly 1, 2 or 5 gives span/10, so span
            // 50 yields 5 rather than 10.
            if (exactRatio == 0 || !MathUtil.areEqual(ratio, 1.0) && !MathUtil.areEqual(ratio, 2.0) && !MathUtil.areEqual(ratio, 5.0)) {
                if (ratio >= 1.0 && ratio < 2.0) {
                    this.stepSize = power / 10.0 * 2.0;
                } else if (ratio >= 2.0 && ratio < 5.0) {
                    this.stepSize = power / 10.0 * 5.0;
                } else if (ratio >= 5.0 && ratio < 10.0) {
                    this.stepSize = power / 10.0 * 10.0;
                } else {
                    this.stepSize = span / 10.0;
                }
            } else {
                this.stepSize = span / 10.0;
            }
        }

        // Narrow-band data get padding instead of a zero baseline. A fixed step adds (int)(span /
        // 2 steps) steps toward zero, second mode uses the ratio table below, and otherwise two
        // steps go toward zero unless the parent's type is 2.
        if (this.isAutoRange() && !this.isSpecialChart()) {
            if (this.fixedStep) {
                this.extendRange(0.0, (int) (this.getDataSpan() / (this.stepSize * 2.0)));
            } else if (this.owner.isSecondMode()) {
                final double power = Math.pow(10.0, (double) ((int) MathUtils.roundHalfEven(Math.log10(this.getDataSpan()))));
                final double ratio = this.getDataSpan() / power;
                // Factors are tried from 10 down to 1 against six descending thresholds each, and
                // the first hit chooses the padding. For span 15, power is 10 and the ratio 1.5;
                // nothing fits under factor 10, and under factor 5 the first hit is 0.279069767 ×
                // 5 = 1.395, giving one step on each side. A ratio at or below 0.279069767 adds
                // nothing.
                final int[] factors = new int[]{10, 5, 4, 2, 1};

                for (int index = 0; index < 5; ++index) {
                    final int factor = factors[index];
                    if (ratio > 0.465199999 * (double) factor) {
                        this.extendRange(1.0, 2.0);
                        break;
                    }

                    if (ratio > 0.404998666 * (double) factor) {
                        this.extendRange(0.0, 2.0);
                        break;
                    }

                    if (ratio > 0.372093023 * (double) factor) {
                        this.extendRange(1.0, 1.0);
                        break;
                    }

                    if (ratio > 0.31746031747 * (double) factor) {
                        this.extendRange(0.0, 1.0);
                        break;
                    }

                    if (ratio > 0.300000001 * (double) factor) {
                        this.extendRange(0.0, 3.0);
                        break;
                    }

                    if (ratio > 0.279069767 * (double) factor) {
                        this.extendRange(1.0, factor == 5 ? 1.0 : 2.0);
                        break;
                    }
                }
            } else if (this.owner.getParent().getType() != 2) {
                this.extendRange(0.0, 2.0);
            }
        }

        final String format = this.resolveTitle(points);
        TextBlock[] ticks = null;

        // Up to four passes, widening the step until the labels fit.
        for (int pass = 0; pass < 4; ++pass) {
            // The first pass is strict unless the owner crosses; later passes are relaxed.
            final boolean relaxed = pass != 0 || this.owner.isCrossing();
            // For nice scales the strict pass rounds maxValue to an exact multiple, and relaxed
            // passes re-round from dataMax with a margin. Otherwise the first pass adds the margin
            // and relaxed passes round exactly. The minimum side mirrors this.
            if (!this.maxFixed) {
                if (this.isNiceScale() && this.dataMax >= 0.0) {
                    this.maxValue = this.roundToStep(true, this.minValue, relaxed ? this.dataMax : this.maxValue, this.stepSize, !relaxed);
                } else {
                    this.maxValue = this.roundToStep(true, this.minValue, this.maxValue, this.stepSize, relaxed);
                }
            }

            if (!this.minFixed) {
                if (this.isNiceScale() && this.dataMax < 0.0) {
                    this.minValue = this.roundToStep(false, relaxed ? this.dataMin : this.minValue, this.dataMax, this.stepSize, !relaxed);
                } else {
                    this.minValue = this.roundToStep(false, this.minValue, this.dataMax, this.stepSize, relaxed);
                }
            }

            // A crossing axis whose data maximum is at most one step gets exactly one step as its
            // maximum.
            if (!this.maxFixed && this.owner.isCrossing() && this.dataMax <= this.stepSize) {
                this.maxValue = this.stepSize;
            }

            int count = this.countTicks();
            // A fully automatic, non-smooth axis that neither straddles zero nor sits in a narrow
            // band skips label building when it has more than 11 ticks, and goes straight to a
            // wider step.
            if (count <= 11 || this.dataMin < 0.0 && this.dataMax > 0.0 || this.isAutoRange() || this.owner.isSmooth()
                    || !this.owner.isMaximumAuto() || !this.owner.getFillProperties().getForeground().isAuto()
                    || !this.owner.getFillProperties().getBackground().isAuto()) {
                // On a strict pass with over 10 ticks, an automatic bound lying within 0.4 steps
                // of its data extreme (but not on it) moves out one more step: with step 10,
                // dataMax 96 and max 100 the gap is 0.4 steps, so max becomes 110.
                if (count > 10 && !relaxed) {
                    final double maxGap = Math.abs(this.maxValue - this.dataMax);
                    final double minGap = Math.abs(this.minValue - this.dataMin);
                    final boolean growMax = !MathUtil.isZero(maxGap) && maxGap / this.stepSize <= 0.4 && !this.maxFixed;
                    final boolean growMin = !MathUtil.isZero(minGap) && minGap / this.stepSize <= 0.4 && !this.minFixed;

                    this.maxValue += growMax ? this.stepSize : 0.0;
                    this.minValue -= growMin ? this.stepSize : 0.0;
                    count = this.countTicks();
                }

                // Label precision is the larger of the step's and the minimum's decimal counts,
                // e.g. step 0.05 and min 0.1 give 2.
                final int decimals = Math.max(countDecimals(this.stepSize), countDecimals(this.minValue));
                final double lastTick = this.tickAt(count - 1, decimals);
                // With a fixed maximum that the last tick falls short of, an extra DoubleMeasure
                // at the maximum is appended; ticks past the maximum are replaced by the same
                // marker below.
                if (this.maxFixed) {
                    final double max = this.maxValue;
                    if (lastTick < max) {
                        ticks = new TextBlock[count + 1];
                        ticks[count] = new DoubleMeasure(count, max, false);
                    } else {
                        ticks = new TextBlock[count];
                    }
                } else {
                    ticks = new TextBlock[count];
                }

                for (int index = 0; index < count; ++index) {
                    final double tick = this.tickAt(index, decimals);
                    if (this.maxFixed) {
                        final double max = this.maxValue;
                        if (tick > max) {
                            ticks[index] = new DoubleMeasure(index, max, false);
                            continue;
                        }
                    }

                    ticks[index] = new FormattedNumber(index, tick, format, this.owner.getDetails().getUnitValue());
                }

                if (this.fixedStep || this.owner.isDeleted()) {
                    return ticks;
                }

                final double available = this.owner.isSecondMode() ? this.owner.getLayout().getWidth() : this.owner.getLayout().getHeight();
                // The packed result holds the label height in its high half and the width in its
                // low 32 bits.
                final long labelSize = this.owner.computeLabelWidth(ticks, pass);
                final float labelHeight = FloatBits.unpackHighFloat(labelSize);
                final float labelWidth = Float.intBitsToFloat((int) labelSize);
                final int length = ticks.length;
                int visible = 0;

                for (int index = 0; index < length; ++index) {
                    if (ticks[index].isVisible()) {
                        ++visible;
                    }
                }

                final double required;
                if (this.owner.isSecondMode()) {
                    // In second mode the labels stack by height; unless the owner crosses with a
                    // style measure, one extra label slot and 152400 units of padding are counted,
                    // with the product rounded up by roundUpTo635.
                    final int styled = this.owner.isCrossing() && this.owner.getStyle().getMeasure() != null ? 1 : 0;
                    final float padding = styled != 0 ? 0.0F : 152400.0F;
                    required = UnitConverter2.roundUpTo635(labelHeight * (visible + (styled ^ 1))) + padding;
                } else {
                    // Otherwise the widths are summed, with one extra when crossing. A nonzero
                    // rotation read from renderer property 8 scales the sum by its cosine; without
                    // one, a multiple of the text size chosen by layout height is added.
                    final TimeSpan rotation = (TimeSpan) this.owner.getRenderer().getPrimaryOrDefault().getProperty(8);
                    final double stacked = labelWidth * (visible + (this.owner.isCrossing() ? 1 : 0));
                    if (rotation != null && !MathUtil.isZero(rotation.getNormalizedValue())) {
                        required = Math.cos(rotation.getNormalizedValue()) * stacked;
                    } else {
                        final float height = this.owner.getLayout().getHeight();
                        final float textSize = this.owner.computeTextSize();
                        // The bands are checked from the top down with 3.87 as the default: a
                        // height of 1,080,000 gives 4.5, 400,000 gives 5.0, and 800,000 or
                        // 1,200,000 keep 3.87.
                        float factor = 3.87F;
                        if (height > 4400000.0F) {
                            factor = 5.0F;
                        } else if (height > 3700000.0F) {
                            factor = 3.72F;
                        } else if (height > 3500000.0F) {
                            factor = 3.28F;
                        } else if (height > 3400000.0F) {
                            factor = 2.9F;
                        } else if (height > 2550000.0F) {
                            factor = 5.7F;
                        } else if (height > 2500000.0F) {
                            factor = 12.2F;
                        } else if (height > 2400000.0F) {
                            factor = 12.1F;
                        } else if (height > 2000000.0F) {
                            factor = 5.8F;
                        } else if (height > 1800000.0F) {
                            factor = 7.8F;
                        } else if (height > 1500000.0F) {
                            factor = 3.0F;
                        } else if (height > 1400000.0F) {
                            factor = 6.0F;
                        } else if (!(height > 1100000.0F)) {
                            if (height > 1070000.0F) {
                                factor = 4.5F;
                            } else if (!(height > 500000.0F)) {
                                factor = 5.0F;
                            }
                        }

                        required = textSize * factor + stacked;
                    }
                }

                if (available >= required) {
                    return ticks;
                }
            }

            // Widens the step by its leading digit: 1 becomes 2, 2 becomes 5, and anything else
            // becomes 10 of the same power, e.g. 0.2 → 0.5 and 5 → 10. The next pass re-rounds the
            // bounds to the new step.
            final double step = this.stepSize;
            final double power = Math.pow(10.0, (double) ((int) Math.floor(Math.log10(step))));
            final int leading = (int) (step / power);
            if (leading == 1) {
                this.stepSize = power * 2.0;
            } else if (leading == 2) {
                this.stepSize = power * 5.0;
            } else {
                this.stepSize = power * 10.0;
            }
        }

        // After four passes the last built labels are returned even if they don't fit; if every
        // pass skipped label building, the result is null.
        return ticks;
    }

    @Override
    public final float computeDefault() throws Exception {
        // Picks the in-range value nearest zero: getMaxValue() when it is at most 0, else
        // getMinValue() when it is at least 0, else 0.
        return this.getMaxValue() <= 0.0F ? this.getMaxValue() : (this.getMinValue() >= 0.0F ? this.getMinValue() : 0.0F);
    }
}
