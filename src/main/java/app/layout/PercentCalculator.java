/*
 * Turns the weights of a source layout's points into shares of their absolute total and caches
 * them for lookup by index. The source is the calculator's own layout or, failing that, the owner
 * of its parent group. Under a percent format, shares are nudged so their rounded display sum
 * reaches exactly 100 percent. Other helpers fill gaps with placeholder points, interpolate
 * heights and copy the calculator with its source and parent.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DoubleHash;
import app.core.IdCounters;
import app.core.MathUtil;
import app.core.MathUtils;
import java.util.Arrays;

public final class PercentCalculator implements Cloneable {
    public TextRunStyle parentGroup;
    public Layout dataSource;
    public double[] percentages;
    /**
     * Set by lock; isEmptyOrLocked reports it together with a missing source.
     */
    public boolean frozen = false;

    public final boolean isEmptyOrLocked() {
        return getSource() == null || this.frozen;
    }

    /**
     * CloneNotSupportedException is rethrown unchecked; with Cloneable implemented, clone does not
     * raise it.
     */
    public final Object duplicate() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Computed once on first call; later calls reuse the array whatever format they pass.
     */
    public final double getPercent(int index, String format) {
        if (this.percentages == null) {
            this.percentages = new double[getSource().getPointCount()];
            int seriesCount = getSource().getPointCount();
            DoubleMeasure[] series = new DoubleMeasure[seriesCount];
            double totalAbs = sumAbs();
            char decimal = CharUtil.getDecimalSeparator();
            // Precision is measured from the sample two sixths in this format: each percent sign
            // adds two places and each digit after the decimal separator one, so a sample shown as
            // 33.33% gives 2 + 2 = 4, capped at 15.
            String example = DoubleHash.format(2.0d / 6.0d, format);
            StringBuilder examplePart = new StringBuilder();
            int percentCount = 0;
            for (int k = 0; k < example.length(); k++) {
                char currentChar = example.charAt(k);
                if (currentChar == '%') {
                    percentCount++;
                }
                if (Character.isDigit(currentChar) || currentChar == decimal) {
                    examplePart.append(currentChar);
                }
            }
            String exStr = examplePart.toString();
            int percentScale = 2 * percentCount;
            int index2 = exStr.indexOf(decimal);
            if (index2 > 0) {
                percentScale += exStr.length() - (index2 + 1);
            }
            int percentScale2 = Math.min(percentScale, 15);
            double totalPercent = 0.0d;
            for (int i = 0; i < getSource().getPointCount(); i++) {
                double percent = 0.0d;
                TextBlock item = getValue(i);
                if (item != null) {
                    // A total of exactly 1 uses weights as they stand; otherwise each is divided
                    // by the total, so weights 1, 1 and 2 give 0.25, 0.25 and 0.5.
                    percent = MathUtil.areEqual(1.0d, totalAbs) ? item.getWeight() : item.getWeight() / totalAbs;
                }
                this.percentages[i] = percent;
                // The stored share stays unrounded; the rounding loss, cut to 15 decimal places,
                // becomes the sort key, and the rounded value goes into the running total.
                double rounded = MathUtils.roundDecimal(percent, percentScale2, IdCounters.idSeed);
                double diff = Math.abs(percent - rounded);
                double factor = Math.pow(10.0d, 15.0d);
                double truncated = MathUtils.truncate(diff * factor) / factor;
                series[i] = new DoubleMeasure(i, truncated);
                totalPercent += Math.abs(rounded);
            }
            // Three equal weights at scale 4 round to 0.3333 each, summing to 0.9999 and leaving
            // 0.0001, one step for one point.
            double remaining = 1.0d - totalPercent;
            double remainingAbs = Math.abs(remaining);
            // Spread the rounding remainder over the values with the largest rounding loss
            if (!MathUtil.isZero(remaining) && Math.round(Math.pow(10.0d, percentScale2) * remainingAbs) >= 1 && PointFactory.isPercentFormat(format)) {
                Arrays.sort(series);
                // Each step is one unit at the display precision, signed like the remainder. For
                // example, a scale of 4 with a remainder of 0.0002 gives 2 steps of +0.0001.
                double increment = (1.0d / Math.pow(10.0d, percentScale2)) * (remaining / remainingAbs);
                int incrementSteps = (int) Math.round(Math.pow(10.0d, percentScale2) * remainingAbs);
                for (int j = 0; j < incrementSteps; j++) {
                    int seriesIndex = (seriesCount - 1) - j;
                    TextBlock item2 = series[seriesIndex];
                    int internalIndex = item2.getIndex();
                    double[] dArr = this.percentages;
                    dArr[internalIndex] = dArr[internalIndex] + increment;
                }
            }
        }
        // Indices past the end give 0 rather than failing.
        return index >= this.percentages.length ? 0.0d : this.percentages[index];
    }

    public final void lock() {
        this.frozen = true;
    }

    /**
     * Linear interpolation of height between the first and last present points; heights 10 at
     * index 1 and 30 at index 5 give slope 5 and 20 at index 3; null with fewer than two distinct
     * points.
     */
    public final TextBlock interpolate(int index) {
        int first = findFirstIndex();
        int last = -1;
        int i = getSource().getPointCount() - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            if (getSource().getValues().get(i) == null) {
                i--;
            } else {
                last = i;
                break;
            }
        }
        if (first >= 0 && last >= 0 && first != last) {
            TextBlock firstItem = getSource().getValues().get(first);
            TextBlock lastItem = getSource().getValues().get(last);
            float slope = (lastItem.getHeight() - firstItem.getHeight()) / (last - first);
            float result = firstItem.getHeight() + ((index - first) * slope);
            return new DoubleMeasure(index, result);
        }
        return null;
    }

    /**
     * Without a source the label is the 1-based index; for kinds 1 and 3 a missing point becomes a
     * value of index plus one, so index 2 gives 3, while other kinds return null.
     */
    public final TextBlock getValue(int index) {
        if (getSource() == null) {
            return new IndexedListItem(index, Integer.toString(index + 1));
        }
        TextBlock item = getSource().getValues().get(index);
        return (item == null && (getSource().getKind() == 1 || getSource().getKind() == 3)) ? new DoubleMeasure(index, index + 1) : item;
    }

    public final void setParent(TextRunStyle value) {
        this.parentGroup = value;
    }

    public final void setSource(Layout value) {
        this.dataSource = value;
    }

    public final TextRunStyle getParent() {
        return this.parentGroup;
    }

    public final int getDataKind() {
        if (getSource() != null) {
            return getSource().getKind();
        }
        return 0;
    }

    public final Layout getSource() {
        // The own data source wins over the parent group's owner; null when neither is set.
        return this.dataSource != null ? this.dataSource : this.parentGroup != null ? this.parentGroup.getOwner() : null;
    }

    /**
     * The source's point at index, or null where it has none.
     */
    public final TextBlock getPoint(int index) {
        return getSource().getValues().get(index);
    }

    public final double sumAbs() {
        double total = 0.0d;
        // Only values the source holds are summed, so absent points add nothing.
        for (TextBlock item : getSource().getValues().values()) {
            total += Math.abs(item.getWeight());
        }
        return total;
    }

    /**
     * getValue results in index order with nulls left out, so placeholders for kinds 1 and 3 are
     * included.
     */
    public final TextBlock[] getValues() {
        TextBlock[] items = new TextBlock[getSource().getPointCount()];
        int count = 0;
        for (int i = 0; i < getSource().getPointCount(); i++) {
            TextBlock item = getValue(i);
            if (item != null) {
                items[count] = item;
                count++;
            }
        }
        TextBlock[] result = new TextBlock[count];
        System.arraycopy(items, 0, result, 0, count);
        return result;
    }

    /**
     * True when there is no source or the source holds no points.
     */
    public final boolean isEmpty() {
        return getSource() == null || getSource().getPointCount() == 0;
    }

    public final int findFirstIndex() {
        if (getSource() == null) {
            return -1;
        }
        for (int i = 0; i < getSource().getPointCount(); i++) {
            if (getSource().getValues().get(i) != null) {
                return i;
            }
        }
        return -1;
    }

    public final TextBlock getFirstValue() {
        int index = findFirstIndex();
        if (index < 0) {
            return null;
        }
        return getSource().getValues().get(index);
    }

    public final boolean isFirstFlagged() {
        TextBlock first = getFirstValue();
        return first != null && first.isEmpty();
    }

    public final PercentCalculator copy() {
        // The clone shares the percentages array, since clone copies the reference; source and
        // parent are then replaced by their own copies when set.
        PercentCalculator copy = (PercentCalculator) duplicate();
        if (this.dataSource != null) {
            copy.dataSource = this.dataSource.copy();
        }
        if (this.parentGroup != null) {
            copy.parentGroup = this.parentGroup.copy();
        }
        return copy;
    }
}
