/*
 * Folds a sequence of child values into one number. combine walks the entries and replaces any
 * entry of type 9 with emptyValue. It counts entries, keeps the largest decimals count through
 * mergeChild and feeds each numeric value to adjustValue. finalizeValue then turns the running
 * value and the count into the result. Subclasses change the result only through the overridable
 * hooks, since the count bounds and both flags are final.
 */
package app.layout;

public abstract class ChildAggregator extends GroupMatcher {
    public NullableDouble initialValue() {
        return new NullableDouble(0.0);
    }

    @Override
    public final int minCount() {
        return 1;
    }

    /**
     * maxCount is Integer.MAX_VALUE and minCount is 1, so any non-empty list of children is
     * accepted.
     */
    @Override
    public final int maxCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final boolean isStrict() {
        return true;
    }

    @Override
    public final boolean isLenient() {
        return true;
    }

    public AbstractValue emptyValue() {
        return DefaultZeroProvider.instance;
    }

    public boolean shouldCountNode() {
        return true;
    }

    public NullableDouble adjustValue(NullableDouble v, double d) {
        return v;
    }

    public NullableDouble finalizeValue(NullableDouble v, int i) {
        return v;
    }

    /**
     * Keeps the largest decimals count seen so far, e.g. 0 followed by a child with 2 decimals
     * gives 2.
     */
    public int mergeChild(int i, NumericValue2 value) {
        return Math.max(i, value.getDecimals());
    }

    /**
     * With the default hooks, numeric children 1.5 (1 decimal) and 2 (0 decimals) give count 2 and
     * maxDecimals 1, and the value stays 0.0 because adjustValue returns it unchanged. An empty
     * finalized value yields DefaultZeroProvider.instance.
     */
    @Override
    public final AbstractValue combine(ResultAccumulator nodes) {
        int count = 0;
        int maxDecimals = 0;
        NullableDouble value = initialValue();
        for (AbstractValue r : nodes) {
            // Entries of type 9 are replaced before they are counted
            if (r.getType() == 9) {
                r = emptyValue();
            }
            // Type 0 entries never reach adjustValue and add to the count only when
            // shouldCountNode is true. Any other entry that is not a NumericValue2 ends the whole
            // combine with a syntax error.
            if (r.getType() != 0) {
                count++;
                if (r instanceof NumericValue2) {
                    maxDecimals = mergeChild(maxDecimals, (NumericValue2) r);
                    value = adjustValue(value, r.getNumber());
                } else {
                    return FormulaError.syntaxError();
                }
            } else if (shouldCountNode()) {
                count++;
            }
        }
        NullableDouble value2 = finalizeValue(value, count);
        return value2.isPresent() ? NumericValue2.mergeValues(nodes, value2.requireValue(),
                maxDecimals) : DefaultZeroProvider.instance;
    }
}
