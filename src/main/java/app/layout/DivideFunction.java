/*
 * Evaluates a two-argument formula function that returns the floating-point remainder of the first
 * argument by the second. The result keeps the larger decimal count of the two arguments.
 */
package app.layout;

import app.core.ComponentLocator;

public final class DivideFunction extends GroupMatcher {

    @Override
    public final int minCount() {
        return 2;
    }

    @Override
    public final int maxCount() {
        return 2;
    }

    @Override
    public final boolean isStrict() {
        return false;
    }

    @Override
    public final AbstractValue combine(ResultAccumulator args) {
        double _a = args.get(0).getNumber();
        double _b = args.get(1).getNumber();
        // This is tested before the casts, so a zero divisor returns the error value at once; 7.5
        // and 2 give 1.5.
        if (_b == 0)
            return new FormulaError("!Zero Divide");
        var a = ComponentLocator.tryCast(args.get(0), NumericValue2.class);
        var b = ComponentLocator.tryCast(args.get(1), NumericValue2.class);
        // An argument that is not a NumericValue2 counts as 0 decimals.
        int decimals = Math.max(a != null ? a.getDecimals() : 0, b != null ? b.getDecimals() : 0);
        return NumericValue2.ofPair(args.get(0), args.get(1), _a % _b, decimals);
    }
}
