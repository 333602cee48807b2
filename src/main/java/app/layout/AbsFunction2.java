/*
 * Matches exactly one argument, non-strictly, and returns its absolute value with the argument's
 * decimal count when it resolves to a NumericValue2, or with 0 decimals otherwise.
 */
package app.layout;

import app.core.ComponentLocator;

/**
 * Calculates the absolute value of the expression argument.
 */
public final class AbsFunction2 extends GroupMatcher {

    @Override
    public boolean isStrict() {
        return false;
    }

    @Override
    public int minCount() {
        return 1;
    }

    @Override
    public int maxCount() {
        return 1;
    }

    @Override
    public AbstractValue combine(ResultAccumulator args) {
        NumericValue2 sourceVd = ComponentLocator.locate(args.get(0), NumericValue2.class);
        // For example, an argument of -3.50 with 2 decimals gives 3.50 with 2 decimals.
        int decimals = sourceVd != null ? sourceVd.getDecimals() : 0;

        return NumericValue2.ofWithDecimals(args.get(0),
                Math.abs(args.get(0).getNumber()), decimals);
    }
}
