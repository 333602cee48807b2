/*
 * Averages child values: the running value starts absent, each delta is added, and finalizing
 * divides by the count unless the value is still absent; merging keeps the inherited depth and
 * nodes are not counted.
 */
package app.layout;

// ----- DefaultLayoutMetrics -----
public final class DefaultLayoutMetrics extends ChildAggregator {

  public DefaultLayoutMetrics() {}

  @Override
  public final int mergeChild(int current, NumericValue2 child) {

    int depth = super.mergeChild(current, child);

    // The depth never drops below 2. For example, a base result of 1 becomes 2, while 5 stays 5.
    return Math.max(depth, 2);
  }

  @Override
  public final boolean shouldCountNode() {
    return false;
  }

  @Override
  public final NullableDouble initialValue() {

    return new NullableDouble();
  }

  @Override
  public final NullableDouble adjustValue(NullableDouble current, double delta) {

    return new NullableDouble(current.getValue() + delta);
  }

  @Override
  public final NullableDouble finalizeValue(NullableDouble current, int count) {

    if (!current.isPresent()) {
      return new NullableDouble();
    }

    return new NullableDouble(current.getValue() / count);
  }
}
