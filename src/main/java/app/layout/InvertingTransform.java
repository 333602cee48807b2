/*
 * Prefix operator with precedence 1 that negates a numeric value and keeps its count of decimals;
 * with reverse set, the result is also marked as accounting.
 */
package app.layout;

public final class InvertingTransform extends SafeResultOperator {
    public boolean reverse;

    public InvertingTransform() {
        this(false);
    }

    public InvertingTransform(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public final AbstractValue convertNode(NumericValue2 input) {
        // Example: 12.5 with 2 decimals becomes -12.5 with 2 decimals.
        NumericValue2 flipped = NumericValue2.ofWithDecimals(input, -input.getNumber(), input.getDecimals());
        if (this.reverse) {
            flipped.setAccounting(true);
        }
        return flipped;
    }

    @Override
    public final int getPrecedence() {
        return 1;
    }

    @Override
    public final boolean isPrefix() {
        return true;
    }
}
