/*
 * Group matcher that always evaluates to true, is not strict, and reports zero for both its
 * minimum and maximum counts.
 */
package app.layout;

/**
 * Matches anything.
 */
public final class NoOpFilter extends GroupMatcher {

   @Override
   public final AbstractValue combine(final ResultAccumulator accumulator) {
      return new BooleanLiteral(true);
   }

   @Override
   public final boolean isStrict() {
      return false;
   }

   @Override
   public final int maxCount() {
      return 0;
   }

   @Override
   public final int minCount() {
      return 0;
   }
}
