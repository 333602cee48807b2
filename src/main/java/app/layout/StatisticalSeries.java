/*
 * Computes error-bar bounds for the series of an owning ChartModel. buildSeries picks a data
 * series by mode, derives a spread from errorType and value, and fills lowerSeries and upperSeries
 * with one entry per present point. Their getters build both series on first use. The mean is
 * cached in average, and the plus and minus series hold per-point custom amounts for error type 0.
 * owner must be set before any getter that reads data, and cached results are not rebuilt when
 * fields change later.
 */
package app.layout;

import app.core.MathUtil;

public final class StatisticalSeries extends ExtendableElement implements Cloneable {
    public ChartModel owner;
    public int errorType;
    public int direction;
    public double value;
    public boolean customized;
    public int mode;
    public TextBlock average;
    public PercentCalculator minusSeries;
    public PercentCalculator plusSeries;
    public ParaContext formatter;
    public PercentCalculator upperSeries;
    public PercentCalculator lowerSeries;

    public StatisticalSeries() {
        // Mode 0 reads local data and any other mode reads source data, so the default of 1 uses
        // source data.
        this.mode = 1;
    }

    /**
     * Population standard deviation. Null points add nothing to the sum but still count in the
     * divisor, and the result is multiplied by scale unless scale is NaN. Example: heights 2, 4
     * and 6 with mean 4 give (4 + 0 + 4) / 3 = 2.667, whose square root is 1.633; times scale 1
     * that is 1.633. With zero points the float division 0 / 0 yields NaN.
     */
    public static float standardDeviation(PercentCalculator series, TextBlock mean, float scale) {
        int count = series.getSource().getPointCount();
        float sum = 0.0F;

        for(int i = 0; i < count; ++i) {
            TextBlock point = series.getValue(i);
            if (point != null) {
                sum += (float)Math.pow((double)(point.getHeight() - mean.getHeight()), 2.0D);
            }
        }

        return (float)Math.sqrt((double)(sum / (float)count)) * (!MathUtil.isNaN(scale) ? scale : 1.0F);
    }

    /**
     * Creates a series with the template's point count and format code but no points; buildSeries
     * then adds the values.
     */
    public static PercentCalculator createEmptySeries(PercentCalculator template) {
        PercentCalculator series = new PercentCalculator();
        series.setSource(new Layout(2, false));
        series.getSource().setPointCount(template.getSource().getPointCount());
        series.getSource().setFormatCode(template.getSource().getFormatCode());
        return series;
    }

    public final Object cloneSafely() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setOwner(ChartModel owner) {
        this.owner = owner;
    }

    public final void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final boolean isStandardError() {
        return this.errorType == 3;
    }

    /**
     * Direction 0 counts as both up and down, 1 as up only and 2 as down only.
     */
    public final boolean isUpDirection() {
        return this.direction == 0 || this.direction == 1;
    }

    public final boolean isDownDirection() {
        return this.direction == 0 || this.direction == 2;
    }

    /**
     * Uses the same data choice as buildSeries and is computed only once. Null points are skipped
     * in the sum but counted in the divisor, so heights 3, null and 6 average 9 / 3 = 3.
     */
    public final TextBlock getAverage() {
        if (this.average == null) {
            PercentCalculator data;
            if (this.mode == 0) {
                data = this.owner.getLocalData();
            } else {
                data = this.owner.getSourceData();
            }

            float sum = 0.0F;

            for(int i = 0; i < data.getSource().getPointCount(); ++i) {
                TextBlock point = data.getValue(i);
                if (point != null) {
                    sum += point.getHeight();
                }
            }

            this.average = new FormattedNumber(0, sum / (float)data.getSource().getPointCount(), data.getSource().getFormatCode());
        }

        return this.average;
    }

    public final PercentCalculator getUpperSeries() {
        if (this.upperSeries == null) {
            this.buildSeries();
        }

        return this.upperSeries;
    }

    public final PercentCalculator getLowerSeries() {
        if (this.lowerSeries == null) {
            this.buildSeries();
        }

        return this.lowerSeries;
    }

    public final double getValue() {
        return this.value;
    }

    public final boolean isCustomized() {
        return this.customized;
    }

    /**
     * Created empty on demand. Error type 0 without custom values therefore adds zero amounts, and
     * both bounds equal the point.
     */
    public final PercentCalculator getMinusSeries() {
        if (this.minusSeries == null) {
            this.minusSeries = new PercentCalculator();
        }

        return this.minusSeries;
    }

    public final PercentCalculator getPlusSeries() {
        if (this.plusSeries == null) {
            this.plusSeries = new PercentCalculator();
        }

        return this.plusSeries;
    }

    public final int getErrorType() {
        return this.errorType;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getDirection() {
        return this.direction;
    }

    /**
     * Replaces both output series on every call. percentBase is used only for error type 2: local
     * data in mode 0, display data otherwise. magnitudes is read by the loop index, not by the
     * point's own index.
     */
    public final void buildSeries() {
        PercentCalculator data;
        if (this.mode == 0) {
            data = this.owner.getLocalData();
        } else {
            data = this.owner.getSourceData();
        }

        PercentCalculator percentBase;
        if (this.mode == 0) {
            percentBase = this.owner.getLocalData();
        } else {
            percentBase = this.owner.getDisplayData();
        }

        float[] magnitudes = PointFactory.sumSeriesMagnitudes(this.owner.getHost());
        this.lowerSeries = createEmptySeries(data);
        this.upperSeries = createEmptySeries(data);
        float delta = 0.0F;
        // Only types 1, 3 and 4 set a shared spread; every other type keeps 0. Type 4 is the
        // standard deviation divided by the square root of the point count, e.g. 1.633 / sqrt(3) =
        // 0.943.
        switch(this.errorType) {
            case 1:
                delta = (float)this.value;
                break;
            case 3:
                delta = standardDeviation(data, this.getAverage(), (float)this.value);
                break;
            case 4:
                int count = data.getSource().getPointCount();
                delta = (float)((double)standardDeviation(data, this.getAverage(), (float)this.value) / Math.sqrt((double)count));
        }

        for(int index = 0; index < data.getSource().getPointCount(); ++index) {
            TextBlock point = data.getValue(index);
            if (point != null) {
                float raised = point.getHeight();
                float lowered = point.getHeight();
                switch(this.errorType) {
                    case 0:
                        // Custom amounts are looked up by the point's own index. Here the minus
                        // amount raises the point and the plus amount lowers it.
                        TextBlock minusPoint = this.getMinusSeries().getValue(point.getIndex());
                        TextBlock plusPoint = this.getPlusSeries().getValue(point.getIndex());
                        float minusAmount;
                        if (minusPoint == null) {
                            minusAmount = 0.0F;
                        } else {
                            minusAmount = minusPoint.getHeight();
                        }

                        float plusAmount;
                        if (plusPoint == null) {
                            plusAmount = 0.0F;
                        } else {
                            plusAmount = plusPoint.getHeight();
                        }

                        // With relative scale each amount is divided by the magnitude at that
                        // index, e.g. 6 with magnitude 3 gives 2.
                        if (this.usesRelativeScale()) {
                            minusAmount /= magnitudes[index];
                        }

                        float newRaised = raised + minusAmount;
                        if (this.usesRelativeScale()) {
                            plusAmount /= magnitudes[index];
                        }

                        float newLowered = lowered - plusAmount;
                        raised = newRaised;
                        lowered = newLowered;
                        break;
                    case 1:
                        if (this.usesRelativeScale()) {
                            raised += delta / magnitudes[index];
                            lowered -= delta / magnitudes[index];
                            break;
                        } else {
                            raised += delta;
                            lowered -= delta;
                            break;
                        }
                    case 2:
                        // Percentage of the base point at the same index: base 50 and value 10
                        // give 5, so a point of 50 yields 55 and 45. A missing base point gives 0.
                        TextBlock basePoint = percentBase.getValue(index);
                        float percent = (float)this.value;
                        float amount;
                        if (basePoint == null) {
                            amount = 0.0F;
                        } else {
                            amount = basePoint.getHeight() * percent / 100.0F;
                        }

                        if (this.usesRelativeScale()) {
                            raised += amount / magnitudes[index];
                            lowered -= amount / magnitudes[index];
                        } else {
                            raised += amount;
                            lowered -= amount;
                        }
                        break;
                    // These bounds ignore the point's own height, so every present point gets the
                    // same pair.
                    case 3:
                        // 标准差围绕平均值展开
                        raised = this.getAverage().getHeight() + delta;
                        lowered = this.getAverage().getHeight() - delta;
                        break;
                    // Type 4 reaches this branch and applies its standard-error spread. Any other
                    // unlisted type adds a spread of 0.
                    default:
                        raised += delta;
                        lowered -= delta;
                }

                // lowerSeries receives the raised value and upperSeries the lowered one, each
                // tagged with the point's index and no format code. Null points add no entry.
                this.lowerSeries.getSource().add(new FormattedNumber(point.getIndex(), raised, null));
                this.upperSeries.getSource().add(new FormattedNumber(point.getIndex(), lowered, null));
            }
        }

    }

    /**
     * The clone shares owner and the scalar fields. Each lazily built member that exists is
     * replaced by its own copy, and the extensions are copied as well.
     */
    public final StatisticalSeries copyWithSeries() {
        StatisticalSeries copy = (StatisticalSeries)this.cloneSafely();
        if (this.formatter != null) {
            copy.formatter = this.formatter.copy();
        }

        if (this.lowerSeries != null) {
            copy.lowerSeries = this.lowerSeries.copy();
        }

        if (this.upperSeries != null) {
            copy.upperSeries = this.upperSeries.copy();
        }

        if (this.average != null) {
            copy.average = this.average.copy();
        }

        copy.setExtensions(this.copyExtensions());
        if (this.plusSeries != null) {
            copy.plusSeries = this.plusSeries.copy();
        }

        if (this.minusSeries != null) {
            copy.minusSeries = this.minusSeries.copy();
        }

        return copy;
    }

    public final ParaContext getFormatter() {
        if (this.formatter == null) {
            this.formatter = new ParaContext();
        }

        return this.formatter;
    }

    /**
     * Reads raw host property 12 as an Integer and compares it with 1. buildSeries calls this for
     * each point, so the property is read again each time.
     */
    public final boolean usesRelativeScale() {
        return (Integer)this.owner.getHost().getProperties().getRaw(12) == 1;
    }
}
