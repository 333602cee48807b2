/*
 * Aggregates child values by keeping the maximum. initialValue starts with no value, adjustValue
 * folds each delta in with Math.max, and finalizeValue turns a result that is still absent into
 * 0.0.
 */
package app.layout;

/** Aggregation that keeps the larger value and falls back to zero. */
public final class DefaultNumberOps extends ChildAggregator {
    @Override
    public final NullableDouble adjustValue(NullableDouble value, double delta) {
        if (value.isPresent()) {
            return new NullableDouble(Math.max(value.requireValue(), delta));
        }
        // The first delta becomes the value unchanged, so a negative first delta stays negative.
        return new NullableDouble(delta);
    }

    @Override
    public final NullableDouble finalizeValue(NullableDouble value, int c) {
        if (value.isPresent()) {
            return value;
        }
        return new NullableDouble(0.0);
    }

    @Override
    public final AbstractValue emptyValue() {
        return new NumericValue2(0.0);
    }

    @Override
    public final NullableDouble initialValue() {
        return new NullableDouble();
    }
}
