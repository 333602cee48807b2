/*
 * Combines two numbers into the value NumericValue2.ofPair builds from the pair, carrying first
 * minus second and the larger decimal count: 5.25 (2 decimals) and 1.5 (1) give 3.75 with 2.
 * Reports precedence 4.
 */
package app.layout;

public final class MaxMerger extends FormulaFunction {
    @Override
    public final AbstractValue combine(NumericValue2 first, NumericValue2 second) {
        int firstDecimals = first.getDecimals();
        int secondDecimals = second.getDecimals();
        double difference = first.getNumber() - second.getNumber();
        int decimals = Math.max(firstDecimals, secondDecimals);
        return NumericValue2.ofPair(first, second, difference, decimals);
    }

    @Override
    public final int getPrecedence() {
        return 4;
    }
}
