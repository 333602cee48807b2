/*
 * Divides two numeric formula values at precedence 3, and returns an error value when the divisor
 * is zero.
 */
package app.layout;

public final class DivideOperation extends FormulaFunction {
    @Override
    public final int getPrecedence() {
        return 3;
    }

    @Override
    public final AbstractValue combine(NumericValue2 first, NumericValue2 second) {
        if (second.getNumber() == 0.0d) {
           return new FormulaError("!Zero Divide");
        }
        // Decimal counts are added, with a floor of 2: counts 1 and 0 give 2, and counts 3 and 2
        // give 5.
        int numDecimals = Math.max(first.getDecimals() + second.getDecimals(), 2);
        return NumericValue2.ofPair(first, second, first.getNumber() / second.getNumber(), numDecimals);
    }
}
