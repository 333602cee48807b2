/*
 * A group matcher that takes no values (minimum and maximum both 0), is not strict, and always
 * combines to a false boolean literal.
 */
package app.layout;

public final class NoOpFormat extends GroupMatcher {
   @Override
   public final int minCount() {
      return 0;
   }

   @Override
   public final int maxCount() {
      return 0;
   }

   @Override
   public final boolean isStrict() {
      return false;
   }

   @Override
   public final AbstractValue combine(ResultAccumulator values) {
      return new BooleanLiteral(false);
   }
}
