/*
 * A formula function of precedence 3 that multiplies two numbers and keeps the larger of their two
 * decimal counts.
 */
package app.layout;

public final class SizeMerger extends FormulaFunction {
   @Override
   public final int getPrecedence() {
      return 3;
   }

   @Override
   public final AbstractValue combine(NumericValue2 left, NumericValue2 right) {
      int decimals = Math.max(left.getDecimals(), right.getDecimals());
      return NumericValue2.ofPair(left, right, left.getNumber() * right.getNumber(), decimals);
   }
}
