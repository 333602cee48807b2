/*
 * Aggregates child values by multiplication: adjustValue multiplies the running value by each
 * weight, starting from the first weight when nothing is present yet, and finalizeValue turns an
 * absent result into 0. For weights 2 then 3 the value goes absent, 2, 6.
 */
package app.layout;

public final class LengthOps extends ChildAggregator {
   @Override
   public final NullableDouble initialValue() {
      return new NullableDouble();
   }

   @Override
   public final AbstractValue emptyValue() {
      return new NumericValue2(0.0D);
   }

   @Override
   public final NullableDouble adjustValue(NullableDouble value, double weight) {
      return value.isPresent() ? new NullableDouble(value.requireValue() * weight) : new NullableDouble(weight);
   }

   @Override
   public final NullableDouble finalizeValue(NullableDouble value, int n) {
      return value.isPresent() ? value : new NullableDouble(0.0D);
   }
}
