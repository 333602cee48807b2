/*
 * Child aggregator that counts no nodes itself and finalizes to the skipped count, discarding the
 * previous value.
 */
package app.layout;

public final class DefaultEpFactory extends ChildAggregator {

    @Override
    public final boolean shouldCountNode() {
        return false;
    }

    @Override
    public final NullableDouble finalizeValue(NullableDouble previous, int skipped) {
        return new NullableDouble(skipped);
    }
}
