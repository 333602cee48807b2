/*
 * Builds tick and label points for a date axis whose values are serial dates stored in each
 * TextBlock's height. addUnits steps a date by days, months or years, and the other methods walk
 * the range between startDate and endDate in those units. layoutPoints first fills in the owner
 * settings left automatic (base unit, major unit, major step) from the available space and the
 * data spacing. It then emits one point per base unit and marks each major step with a
 * FormattedNumber. The owner's settings are shared state: layoutPoints writes them, and
 * createExtraPoint, transform and buildLabelPoints read them afterwards.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.Rect2;
import java.util.ArrayList;

public final class AxisTicks extends AxisScale {
    public AxisTicks(AxisOptions options) {
        super(options);
    }

    /**
     * Reads the block's height as a serial date, moves it by amount units of the given kind and
     * returns the new serial value; a negative amount moves backwards.
     */
    public static float getShiftedValue(TextBlock block, double amount, int unit) {
        return addUnits(DateTimeValue.fromValue(block.getHeight()), amount, unit).toSerial();
    }

    /**
     * Unit 1 adds days, unit 3 adds whole years and any other unit adds whole months; for years
     * and months the amount is truncated toward zero, so 2.7 months adds 2.
     */
    public static DateTimeValue addUnits(DateTimeValue date, double amount, int unit) {
        switch (unit) {
            case 1: {
                return date.addDays(amount);
            }
            case 3: {
                return date.addYears((int)amount);
            }
            default: {
                // a date on the last day of its month stays on the last day of the target month
                if (date.getDay() == DateTimeValue.daysInMonth(date.getYear(), date.getMonth())) {
                    // Example: from January 31 plus one month, adding a day gives February 1,
                    // adding the month gives March 1, and stepping back a day lands on February 28
                    // or 29 rather than past the month end.
                    return date.addDays(1.0).addMonths((int)amount).addDays(-1.0);
                }
                return date.addMonths((int)amount);
            }
        }
    }

    public final DateTimeValue endDate(TextBlock[] blocks) {
        // With an auto foreground setting the last block's value ends the range, so blocks must be
        // non-empty in that case; otherwise the fixed foreground value is used.
        return DateTimeValue.fromValue(this.owner.getFillProperties().getForeground().isAuto() ? blocks[blocks.length - 1].getHeight() : this.owner.getFillProperties().getForeground().getValue());
    }

    /**
     * Uses the same source rule as endDate, but the result also goes through
     * PointFactory.adjustAxis with the base unit.
     */
    public final DateTimeValue startDate(TextBlock[] blocks) {
        // In the auto case the first block is read instead of the last, and the base unit used for
        // alignment is the one held in getGapWidth.
        return PointFactory.adjustAxis(DateTimeValue.fromValue(this.owner.getFillProperties().getBackground().isAuto() ? blocks[0].getHeight() : this.owner.getFillProperties().getBackground().getValue()), this.owner.getGapWidth());
    }

    @Override
    public final DoubleMeasure createExtraPoint(TextBlock[] blocks) {
        // Stacked mode puts the extra point at index 0, one base unit before the endpoint;
        // otherwise it goes at index blocks.length, one base unit after it.
        boolean stacked = this.owner.isDefaultStacking();
        boolean coincides = false;
        int n = stacked ? 0 : blocks.length;
        float f2 = AxisTicks.getShiftedValue(this.pickEndpoint(blocks), this.owner.isDefaultStacking() ? -1 : 1, this.owner.getGapWidth());
        TextBlock visible = null;
        // The block searched for is the nearest visible one on the same side as the extra point:
        // the first visible block when stacked, the last visible one otherwise.
        if (this.owner.isDefaultStacking()) {
            for (int i = 0; i < blocks.length; ++i) {
                if (!blocks[i].isVisible()) continue;
                visible = blocks[i];
                break;
            }
        } else {
            for (int i = blocks.length - 1; i >= 0; --i) {
                if (!blocks[i].isVisible()) continue;
                visible = blocks[i];
                break;
            }
        }
        // coincides is set when the extra point lies one major step (maximumValue units of the
        // minorTickMark kind) beyond that visible block, compared with a tolerance; with no
        // visible block it stays false.
        if (visible != null && MathUtil.nearlyEqual(f2, AxisTicks.getShiftedValue(visible, (stacked ? -1 : 1) * this.owner.getMaximumValue(), this.owner.getMinorTickMark()))) {
            coincides = true;
        }
        return new DoubleMeasure(n, f2, coincides);
    }

    @Override
    public final TextBlock[] layoutPoints(TextBlock[] blocks) throws Exception {
        String string = this.resolveTitle(blocks);
        // Auto sizing runs when the base unit or the major unit is zero or the major step is
        // flagged auto; fully fixed settings go straight to point generation.
        if (this.owner.getGapWidth() == 0 || this.owner.getMinorTickMark() == 0 || this.owner.isMaximumAuto()) {
            DateTimeValue start = this.startDate(blocks);
            DateTimeValue end = this.endDate(blocks);
            LayoutContext4 context = this.owner.getContext();
            Rect2 rect2 = this.owner.getLayout();
            float f3 = PointFactory.getStyleFloatA(this.owner.getRenderer(), context);
            float f2 = PointFactory.getStyleFloatA(this.owner.getRenderer(), context);
            // The slot width is the diagonal of a square of side f2, that is f2 times the square
            // root of 2: a value of 10 gives about 14.14.
            float f4 = (float)Math.sqrt(f2 * f2 * 2.0f);
            ShapeProperties3 shapeProperties = context.getHelper().getDefaults().getRunProps();
            StyleProperties3 styleProperties = context.getHelper().getDefaults().getParaProps();
            float f6 = rect2.getWidth();
            StyleSelector selector = context.getHelper().getPathBuilder();
            TimeSpan timeSpan = (TimeSpan)this.owner.getRenderer().getPrimaryOrDefault().getProperty(8);
            // When the primary renderer's property 8 holds a time span with non-zero minutes, the
            // first block's text is measured in a frame and the slot grows to fit it, with half
            // the slot height added to the width.
            if (timeSpan != null && MathUtil.isNotZero(timeSpan.getMinutes())) {
                FramedContent framedContent = FramedContent.buildFramed(PointFactory.fromString(blocks[0].getText()), new GraphicsContext(this.owner.getRenderer(), this.owner.getNumberFormat(), shapeProperties, styleProperties, selector, f6), context, true);
                f4 = Math.max(framedContent.getBounds().getWidth(), f4) + f3 / 2.0f;
                f3 = Math.max(framedContent.getBounds().getHeight(), f3);
            }
            // number of labels that fit along the axis
            int n = (int)(this.owner.isSecondMode() ? rect2.getHeight() / f3 : rect2.getWidth() / f4);
            int days = Math.abs(DateTimeValue.subtract(end, start).getDays());
            // step is the larger of days per data gap and days per label slot. Example: 365 days,
            // 13 blocks and room for 20 labels give max(365/12, 365/20) = max(30, 18) = 30 days.
            int step = days == 0 ? 0 : Math.max(days / Math.max(blocks.length - 1, 1), days / Math.max(n, 1));
            if (step == 0) {
                step = 1;
            }
            // When more labels fit than there are days, every day gets its own step.
            if (step > 1 && n > days) {
                step = 1;
            }
            boolean autoUnit = this.owner.getMinorTickMark() == 0;
            if (autoUnit) {
                double d5 = step;
                // Round-half-even on an integer step picks years from 183 days up and months from
                // 15 days up, so the 30-day step above gives months.
                if (MathUtils.roundHalfEven(d5 / 365.0) >= 1.0) {
                    this.owner.setMinorTickMark(3);
                } else if (MathUtils.roundHalfEven(d5 / 28.0) >= 1.0) {
                    this.owner.setMinorTickMark(2);
                } else {
                    this.owner.setMinorTickMark(1);
                }
            }
            // An automatic major step is the day step converted into the chosen unit: a 30-day
            // step becomes round(30/28) = 1 month, and a 10-day step stays 10 days.
            if (this.owner.isMaximumAuto()) {
                int unit = this.owner.getMinorTickMark();
                switch (unit) {
                    case 2: {
                        this.owner.setMaximumValue((int)MathUtils.roundHalfEven(step / 28.0));
                        break;
                    }
                    case 3: {
                        this.owner.setMaximumValue((int)MathUtils.roundHalfEven(step / 365.0));
                        break;
                    }
                    default: {
                        this.owner.setMaximumValue(step);
                    }
                }
            } else if (autoUnit) {
                // With a fixed major step but an automatic unit, the smallest unit whose tick
                // count, days/maximumValue or days/(maximumValue*28) for months, fits in n is
                // chosen; years are the fallback.
                double d4 = days;
                double d6 = d4 / this.owner.getMaximumValue();
                if (d6 <= (double)n) {
                    this.owner.setMinorTickMark(1);
                } else if (d4 / (this.owner.getMaximumValue() * 28.0) <= (double)n) {
                    this.owner.setMinorTickMark(2);
                } else {
                    this.owner.setMinorTickMark(3);
                }
            }
            // An automatic base unit follows the closest pair of neighbouring blocks, capped at
            // 365 days: gaps of a year or more give 3, of 28 days or more 2, smaller gaps 1. With
            // a single block the loop never runs and the cap gives 3.
            if (this.owner.getGapWidth() == 0) {
                int n5 = 365;
                for (int i = 0; i < blocks.length - 1; ++i) {
                    DateTimeValue current = DateTimeValue.fromValue(blocks[i].getHeight());
                    DateTimeValue next = DateTimeValue.fromValue(blocks[i + 1].getHeight());
                    int n6 = DateTimeValue.subtract(next, current).getDays();
                    n5 = Math.min(n5, Math.abs(n6));
                }
                if (n5 >= 365) {
                    this.owner.setOrientation(3);
                } else if (n5 >= 28) {
                    this.owner.setOrientation(2);
                } else {
                    this.owner.setOrientation(1);
                }
            }
        }
        DateTimeValue start = this.startDate(blocks);
        DateTimeValue end = this.endDate(blocks);
        int n;
        // n counts points from start up to the first base step at or past end, with each step
        // computed from start rather than from the previous point. Example with unit 1, start
        // January 1 and end January 3: the loop visits January 1 and 2 and stops at 3, so n = 3.
        // If a single step already overshoots end, n is 1.
        if (DateTimeValue.lessOrEqual(AxisTicks.addUnits(start.getDate(), 1.0, this.owner.getGapWidth()), end)) {
            n = 1;
            for (DateTimeValue current = start; DateTimeValue.lessThan(current, end); current = AxisTicks.addUnits(start.getDate(), n - 1, this.owner.getGapWidth())) {
                ++n;
            }
        } else {
            n = 1;
        }
        // origin keeps only the year, month and day of start, so base steps and major steps are
        // measured from the same date and can compare equal.
        DateTimeValue origin = new DateTimeValue(start.getYear(), start.getMonth(), start.getDay());
        TextBlock[] points = new TextBlock[n];
        int n7 = 1;
        DateTimeValue nextMajor = origin;
        DateTimeValue current = nextMajor;
        int n8 = 0;
        while (n8 < points.length) {
            // A point is major only when a base step lands exactly on the next major date; each
            // major point moves the target to origin plus n7 times maximumValue minor units.
            // Example: with a daily base unit and a 7-day major step, the majors fall at offsets
            // 0, 7 and 14.
            if (DateTimeValue.areEqual(nextMajor, current)) {
                points[n8] = new FormattedNumber(n8, current.toValue(), string, this.owner.getDetails().getUnitValue());
                nextMajor = AxisTicks.addUnits(origin, n7 * this.owner.getMaximumValue(), this.owner.getMinorTickMark());
                ++n7;
            } else {
                points[n8] = new DoubleMeasure(n8, current.toValue(), false);
            }
            current = AxisTicks.addUnits(origin, ++n8, this.owner.getGapWidth());
        }
        return this.padWithEndpoint(points);
    }

    @Override
    public final float transform(float f2) throws Exception {
        // Snapping applies only when the first point is empty; otherwise the value passes through
        // unchanged.
        if (!this.getAllPoints()[0].isEmpty()) {
            return f2;
        }
        DateTimeValue date = DateTimeValue.fromValue(f2).getDate();
        DateTimeValue min = DateTimeValue.fromValue(this.getMinValue()).getDate();
        int unit = this.owner.getGapWidth();
        // Months keep the minimum's day of month: with minimum January 15 and value March 3 the
        // difference is 2 months, giving March 15. Years keep the minimum's month and day, and the
        // day unit only drops the time of day.
        switch (unit) {
            case 2: {
                date = AxisTicks.addUnits(min, (date.getYear() - min.getYear()) * 12 + (date.getMonth() - min.getMonth()), 2);
                break;
            }
            case 3: {
                date = AxisTicks.addUnits(min, date.getYear() - min.getYear(), 3);
            }
        }
        return date.toSerial();
    }

    @Override
    public final TextBlock[] buildLabelPoints() throws Exception {
        // An automatic label step is half the major step in standard mode and a fifth otherwise,
        // never below 1: a major step of 10 gives 2, and a step of 3 gives 1.
        double step = this.owner.getMinimumValue();
        if (this.owner.isMinimumAuto()) {
            step = this.owner.isStandard() ? this.owner.getMaximumValue() / 2.0 : this.owner.getMaximumValue() / 5.0;
        }
        if (step < 1.0) {
            step = 1.0;
        }
        DateTimeValue start = this.startDate(this.getAllPoints());
        DateTimeValue end = this.endDate(this.getAllPoints());
        ArrayList<FormattedNumber> arrayList = new ArrayList<FormattedNumber>();
        int n = 0;
        DateTimeValue current = start;
        // Labels run from start to end inclusive, each computed from start as n*step units of the
        // label-offset kind; months and years truncate fractional steps, so a step of 2.5 months
        // yields offsets 0, 2, 5, 7.
        while (DateTimeValue.lessOrEqual(current, end)) {
            FormattedNumber fn = new FormattedNumber(n, current.toValue(), "", this.owner.getDetails().getUnitValue());
            ListUtils.addAndGetIndex(arrayList, fn);
            ++n;
            current = AxisTicks.addUnits(start.getDate(), (double)n * step, this.owner.getLabelOffset());
        }
        return arrayList.toArray(new TextBlock[0]);
    }

    @Override
    public final float computeDefault() throws Exception {
        // The default position is the axis minimum.
        return this.getMinValue();
    }
}
