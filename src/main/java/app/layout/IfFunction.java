/*
 * Conditional that takes exactly three values, since minCount and maxCount are both 3.
 */
package app.layout;

public final class IfFunction extends GroupMatcher {
    @Override
    public final boolean isStrict() {
        return true;
    }

    @Override
    public final int maxCount() {
        return 3;
    }

    @Override
    public final int minCount() {
        return 3;
    }

    @Override
    public final AbstractValue combine(ResultAccumulator literals) {
        ResultAccumulator values = literals;
        // When the first value is not a BooleanLiteral, the second value is returned. Otherwise
        // the boolean chooses the second or the third value.
        if (!(values.get(0) instanceof BooleanLiteral)) {
            return values.get(1);
        }
        return values.get(0).getBoolean() ? values.get(1) : values.get(2);
    }
}
